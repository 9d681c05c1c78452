/*
 * Retrofit endpoint that streams system-message.json from the root of the base URL's host, with no
 * parameters, as ServerMessageVo.
 */
package com.symevan.android.smapp.network.request;

import com.symevan.android.smapp.network.response.ServerMessage.ServerMessageVo;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Streaming;

public interface ServerMessageApi {
	@GET("/system-message.json")
	@Streaming
	Flowable<ServerMessageVo> retrieveServerMessage();
}
