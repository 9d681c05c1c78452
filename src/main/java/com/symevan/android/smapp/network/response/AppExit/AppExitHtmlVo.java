/*
 * Envelope for the AppExitHtml response: three status strings read through
 * CommonUtil.getStringNullToWhitespace, plus a data object that roots the nested list chain ending
 * in dspCnts strings.
 */
package com.symevan.android.smapp.network.response.AppExit;

import com.symevan.android.smapp.utils.CommonUtil;

public class AppExitHtmlVo {
	private String success;
	private String statusCode;
	private String statusMessage;
	private AppExitHtmlDataVo data;

	/**
	 * Returns data as stored, so callers must handle null before descending into
	 * getRdspCommConrInfo.
	 */
	public AppExitHtmlDataVo getAppExitVoData() {
		return data;
	}

	public String getStatusCode() {
		return CommonUtil.getStringNullToWhitespace(statusCode);
	}

	public String getStatusMessage() {
		return CommonUtil.getStringNullToWhitespace(statusMessage);
	}

	public String getSuccess() {
		return CommonUtil.getStringNullToWhitespace(success);
	}

	@Override
	public String toString() {
		return "{" +
				"success='" + success + '\'' +
				", statusCode='" + statusCode + '\'' +
				", statusMessage=" + statusMessage +
				", data=" + data +
				'}';
	}
}
