// Stand-in for the Kakao login SDK's user API (not served here): a sign-in service kept on this
// device. Login makes a token and keeps it; logout and unlink drop it; the other calls answer
// from the kept session, or with an error when there is none.
package com.kakao.sdk.user

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.auth.model.Prompt
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.user.model.AccessTokenInfo
import com.kakao.sdk.user.model.Account
import com.kakao.sdk.user.model.Profile
import com.kakao.sdk.user.model.User
import java.util.UUID

class UserApiClient {
    companion object {
        @JvmStatic
        val instance: UserApiClient by lazy { UserApiClient() }
    }

    private fun prefs() = KakaoSdk.applicationContext.getSharedPreferences("kakao_session", Context.MODE_PRIVATE)

    private fun newToken(scopes: List<String>? = null): OAuthToken {
        val token = OAuthToken(UUID.randomUUID().toString(), scopes)
        prefs().edit().putString("access_token", token.accessToken).apply()
        return token
    }

    private fun session(): String? = prefs().getString("access_token", null)

    private fun noSession() = IllegalStateException("not logged in")

    /** KakaoTalk is not installed on this host. */
    fun isKakaoTalkLoginAvailable(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage("com.kakao.talk") != null

    /**
     * Returns a new token at once without opening KakaoTalk, unlike the Kakao SDK, which answers
     * only after the KakaoTalk app signs the user in.
     */
    fun loginWithKakaoTalk(context: Context, callback: (OAuthToken?, Throwable?) -> Unit) = callback(newToken(), null)

    fun loginWithKakaoAccount(context: Context, prompts: List<Prompt>? = null, callback: (OAuthToken?, Throwable?) -> Unit) =
        callback(newToken(), null)

    fun loginWithNewScopes(context: Context, scopes: List<String>, callback: (OAuthToken?, Throwable?) -> Unit) =
        if (session() == null) callback(null, noSession()) else callback(newToken(scopes), null)

    fun logout(callback: (Throwable?) -> Unit) {
        val had = session() != null
        prefs().edit().remove("access_token").apply()
        callback(if (had) null else noSession())
    }

    fun unlink(callback: (Throwable?) -> Unit) {
        val had = session() != null
        prefs().edit().clear().apply()
        callback(if (had) null else noSession())
    }

    fun accessTokenInfo(callback: (AccessTokenInfo?, Throwable?) -> Unit) {
        val token = session() ?: return callback(null, noSession())
        // The id is the token's hash and the expiry is fixed, where the Kakao SDK asks its server.
        callback(AccessTokenInfo(token.hashCode().toLong(), 43199), null)
    }

    fun me(callback: (User?, Throwable?) -> Unit) {
        val token = session() ?: return callback(null, noSession())
        callback(User(token.hashCode().toLong(), Account(null, true, Profile(prefs().getString("nickname", null), null))), null)
    }

    fun updateProfile(properties: Map<String, String>, callback: (Throwable?) -> Unit) {
        if (session() == null) return callback(noSession())
        prefs().edit().putString("nickname", properties["nickname"]).apply()
        callback(null)
    }
}
