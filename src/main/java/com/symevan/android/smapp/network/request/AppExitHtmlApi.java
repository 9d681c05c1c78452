/*
 * Retrofit endpoints that fetch app-exit banner data as AppExitHtmlVo through a Flowable. All
 * three methods take the same six query parameters and send the same request shape. They differ
 * only in the path prefix (/dp/ds, /dp/fr or /dp/mf), so the caller selects the server path by
 * choosing the method.
 */
package com.symevan.android.smapp.network.request;

import com.symevan.android.smapp.network.response.AppExit.AppExitHtmlVo;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface AppExitHtmlApi {
	@GET("/dp/ds/displaymgnt/display-comm-banner-info")
	@Streaming
	Flowable<AppExitHtmlVo> retrieveAppExitHtmlDaliInfo(
		 @Query("mallId") String mallId
		,@Query("dspScrSpCd") String displayScreenSpCode
		,@Query("dspConrId") String displayConerId
		,@Query("dspCtgId") String displayCategoryId
		,@Query("storId") String storId
		,@Query("supplFirmCd") String supplyFirmCode
	);

	/**
	 * Same query as the method above, sent under the /dp/fr prefix instead.
	 */
	@GET("/dp/fr/displaymgnt/display-comm-banner-info")
	@Streaming
	Flowable<AppExitHtmlVo> retrieveAppExitHtmlGsfreshInfo(
		@Query("mallId") String mallId
		,@Query("dspScrSpCd") String displayScreenSpCode
		,@Query("dspConrId") String displayConerId
		,@Query("dspCtgId") String displayCategoryId
		,@Query("storId") String storId
		,@Query("supplFirmCd") String supplyFirmCode
	);

	/**
	 * Same query again, sent under the /dp/mf prefix.
	 */
	@GET("/dp/mf/displaymgnt/display-comm-banner-info")
	@Streaming
	Flowable<AppExitHtmlVo> retrieveAppExitHtmlMarketforInfo(
		@Query("mallId") String mallId
		,@Query("dspScrSpCd") String displayScreenSpCode
		,@Query("dspConrId") String displayConerId
		,@Query("dspCtgId") String displayCategoryId
		,@Query("storId") String storId
		,@Query("supplFirmCd") String supplyFirmCode
	);

}
