/*
 * Third level of the AppExitHtml chain, wrapping a list of AppExitHtmlRdspCommSbjInfoVo entries;
 * unlike the Device wrappers, a missing list comes back as null.
 */
package com.symevan.android.smapp.network.response.AppExit;

import java.util.List;

public class AppExitHtmlRdspCommConrSetInfoVo {
	private List<AppExitHtmlRdspCommSbjInfoVo> rdspCommConrSbjInfo;

	public List<AppExitHtmlRdspCommSbjInfoVo> getRdspCommConrSbjInfo() {
		return rdspCommConrSbjInfo;
	}

	@Override
	public String toString() {
		return "AppExitHtmlRdspCommConrSetInfoVo{" +
				"rdspCommConrSbjInfo=" + rdspCommConrSbjInfo +
				'}';
	}
}
