/*
 * Leaf of the AppExitHtml list chain, holding one string, dspCnts, which the getter passes through
 * CommonUtil.getStringNullToWhitespace.
 */
package com.symevan.android.smapp.network.response.AppExit;

import com.symevan.android.smapp.utils.CommonUtil;

public class AppExitHtmlRdspCommConrCntInfoVo {
	private String dspCnts;

	public String getDspCnts() {
		return CommonUtil.getStringNullToWhitespace(dspCnts);
	}

	@Override
	public String toString() {
		return "AppExitHtmlRdspCommConrCntInfoVo{" +
				"dspCnts='" + dspCnts +
				'}';
	}
}
