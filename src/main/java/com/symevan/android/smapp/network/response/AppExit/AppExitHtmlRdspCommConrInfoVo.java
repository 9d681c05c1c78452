/*
 * Second level of the AppExitHtml chain: one entry of AppExitHtmlDataVo's list, wrapping a list of
 * set-info entries that the getter returns unchanged, possibly null.
 */
package com.symevan.android.smapp.network.response.AppExit;

import java.util.List;

public class AppExitHtmlRdspCommConrInfoVo {
	private List<AppExitHtmlRdspCommConrSetInfoVo> rdspCommConrSetInfo;

	public List<AppExitHtmlRdspCommConrSetInfoVo> getRdspCommConrSetInfo() {
		return rdspCommConrSetInfo;
	}

	@Override
	public String toString() {
		return "AppExitHtmlRdspCommConrInfoVo{" +
				"rdspCommConrSetInfo=" + rdspCommConrSetInfo +
				'}';
	}
}
