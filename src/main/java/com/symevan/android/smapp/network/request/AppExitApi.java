/*
 * Retrofit endpoint that fetches app-exit data with a GET, sending authorization and content-type
 * headers plus mall, session, store and supplier firm code as query parameters, and streams the
 * result as AppExitVo.
 */
package com.symevan.android.smapp.network.request;

import com.symevan.android.smapp.network.response.AppExit.AppExitVo;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface AppExitApi {
	@GET("/fo/cm/appmgnt/recently-bskt-item")
	@Streaming
	Flowable<AppExitVo> retrieveAppExitInfo(
		 @Header("Authorization") String authorization
		,@Header("Content-Type") String contentType
		,@Query("mallId") String mallId
		,@Query("sessnId") String sessionId
		,@Query("storId") String storId
		,@Query("supplFirmCd") String supplyFirmCode
	);
}
