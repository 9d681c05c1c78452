/*
 * Fourth level of the AppExitHtml chain, between the set entries and the leaf cnt entries; callers
 * walking down must null-check the returned list.
 */
package com.symevan.android.smapp.network.response.AppExit;

import java.util.List;

public class AppExitHtmlRdspCommSbjInfoVo {
	private List<AppExitHtmlRdspCommConrCntInfoVo> rdspCommConrCntInfo;

	public List<AppExitHtmlRdspCommConrCntInfoVo> getRdspCommConrCntInfo() {
		return rdspCommConrCntInfo;
	}

	@Override
	public String toString() {

		return "AppExitHtmlRdspCommSbjInfoVo{" +
				" rdspCommConrCntInfo=" + rdspCommConrCntInfo +
				'}';
	}
}
