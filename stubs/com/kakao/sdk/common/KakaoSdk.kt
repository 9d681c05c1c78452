// Stand-in for the Kakao login SDK (not served here): a sign-in service that keeps its session
// on this device; see UserApiClient.
package com.kakao.sdk.common

import android.content.Context

object KakaoSdk {
    lateinit var applicationContext: Context
    var appKey: String? = null

    @JvmStatic
    fun init(context: Context, appKey: String) {
        applicationContext = context.applicationContext
        this.appKey = appKey
    }
}
