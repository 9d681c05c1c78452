/*
 * Retrofit endpoint that registers a device with a GET rather than a POST. It passes site id,
 * device id, model name, IP address, OS code, app version, push token and channel id as query
 * parameters and streams back a DeviceInfoVo.
 */
package com.symevan.android.smapp.network.request;

import com.symevan.android.smapp.network.response.Device.DeviceInfoVo;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface DeviceApi {
	@GET("/fo/cm/appmgnt/device")
	@Streaming
	Flowable<DeviceInfoVo> registerDevice(
		 @Query("cmmSteId") String commonSiteId
		,@Query("dvcId") String device_id
		,@Query("dvcModelNm") String deviceModleNm
		,@Query("connIpAddr") String connIpAddr
		,@Query("dvcOsSpCd") String deviceType
		,@Query("appVer") String appVer
		,@Query("mobilPushId") String deviceToken    //* 디바이스 토큰
		,@Query("chanlId") String chanlId				 //* 채널 번호
	);
}
