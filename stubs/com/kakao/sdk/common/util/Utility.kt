// Stand-in for the Kakao login SDK's key hash helper: a digest of the app's package name.
package com.kakao.sdk.common.util

import android.content.Context
import android.util.Base64
import java.security.MessageDigest

object Utility {
    @JvmStatic
    fun getKeyHash(context: Context): String =
        Base64.encodeToString(MessageDigest.getInstance("SHA").digest(context.packageName.toByteArray()), Base64.NO_WRAP)
}
