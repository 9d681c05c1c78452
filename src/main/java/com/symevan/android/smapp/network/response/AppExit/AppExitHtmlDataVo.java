/*
 * Root of the nested list chain under AppExitHtmlVo's data field; getRdspCommConrInfo returns the
 * stored list unchanged, which may be null.
 */
package com.symevan.android.smapp.network.response.AppExit;

import java.util.List;

public class AppExitHtmlDataVo {
	private List<AppExitHtmlRdspCommConrInfoVo> rdspCommConrInfo;

	public List<AppExitHtmlRdspCommConrInfoVo> getRdspCommConrInfo() {
		return rdspCommConrInfo;
	}

	@Override
	public String toString() {
		return "AppExitHtmlDataVo{" +
				"rdspCommConrInfoVo=" + rdspCommConrInfo +
				'}';
	}
}
