/*
 * Retrofit endpoints for push notifications: viewPush sends a JSON body with PUT and
 * registerPushAgree sends one with POST. The string constants give camelCase key names such as
 * cmmSteId, dvcId and pushMsgSeqno for building those JsonObject bodies.
 */
package com.symevan.android.smapp.network.request;

import com.google.gson.JsonObject;
import com.symevan.android.smapp.network.response.Push.PushAgreeVo;
import com.symevan.android.smapp.network.response.Push.PushViewVo;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface PushApi {

	String CMM_STE_ID                       = "cmmSteId";
	String DVC_ID                           = "dvcId";
	String PUSH_MSG_SEQNO                   = "pushMsgSeqno";
	String DVC_OS_SPCD                      = "dvcOsSpCd";
	String APP_AGRM_CD                      = "appAgrmCd";
	String AGRM_AGR_YN                      = "agrmAgrYn";
	String LAST_MOD_USER_ID                 = "lastModUserId";

	/**
	 * The JsonObject is sent as the request body as it stands.
	 */
	@PUT("/fo/cm/appmgnt/view-push-notification")
	Flowable<PushViewVo> viewPush(@Body JsonObject jsonObject);

	@POST("/fo/cu/mbrmgnt/app-agreement-assent")
	Flowable<PushAgreeVo> registerPushAgree(@Body JsonObject jsonObject);
}
