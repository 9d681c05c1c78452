/*
 * Wraps the Kakao SDK's UserApiClient behind SnsEventInterface as one lazily built shared
 * instance. init must run first, because it calls KakaoSdk.init, which the other UserApiClient
 * calls depend on. Only logIn hands a result back, through SnsLoginCallback. The other methods
 * only log what the SDK returns. reqUserInfo chains calls: it reads the profile, asks for missing
 * email consent, then reads the profile again.
 */
package com.symevan.android.smapp.snslogin

import android.app.Activity
import android.content.Context
import android.util.Log
import com.symevan.android.smapp.application.BaseApplication
import com.symevan.android.smapp.snslogin.common.SnsEventInterface
import com.symevan.android.smapp.snslogin.common.SnsLoginCallback
import com.symevan.android.smapp.snslogin.common.SnsLoginCallbackData
import com.symevan.android.smapp.utils.L
import com.kakao.sdk.auth.model.Prompt
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.common.util.Utility
import com.kakao.sdk.user.UserApiClient

class KaKaoLoginModule : SnsEventInterface {
    private val logTag = "KaKaoLoginModule";

    companion object {

        @JvmStatic
        val instance: KaKaoLoginModule by lazy { KaKaoLoginModule() }

    }

    /**
     * The SDK is initialised with the application instance, while the logged key hash comes from
     * the context passed in.
     */
    override fun init(context: Context) {
        Log.e("Hee","카카오 init - >" + Utility.getKeyHash(BaseApplication.sAppInstance))
        KakaoSdk.init(BaseApplication.sAppInstance, "YOUR_KAKAO_NATIVE_APP_KEY")
        val keyHash = com.kakao.sdk.common.util.Utility.getKeyHash(context)
        Log.d("KaKaoLoginModule", "init: keyHash : $keyHash")
    }

    override fun logIn(act: Activity, callback: SnsLoginCallback) {

        // 카카오톡으로 로그인
        if (UserApiClient.instance.isKakaoTalkLoginAvailable(act)) {
            UserApiClient.instance.loginWithKakaoTalk(act) { token, error ->
                if (error != null) {
                    Log.e(logTag, "로그인 실패", error)
                } else if (token != null) {
                    Log.i(logTag, "로그인 성공")
                    // Only the access token is passed to the caller; the rest of the OAuth token
                    // is dropped.
                    val dto = SnsLoginCallbackData().also { it.token = token.accessToken }
                    callback.loginCallback(dto)
                }
            }
        }
        // 카카오톡이 설치되어 있지 않으면 카카오계정으로 로그인
        else {
            UserApiClient.instance.loginWithKakaoAccount(act, prompts = listOf(Prompt.LOGIN)) { token, error ->
                if (error != null) {
                    Log.e(logTag, "로그인 실패", error)
                } else if (token != null) {
                    Log.i(logTag, "로그인 성공")
                    val dto = SnsLoginCallbackData().also { it.token = token.accessToken }
                    callback.loginCallback(dto)
                }
            }
        }
    }

    override fun logOut() {
        // 로그아웃
        UserApiClient.instance.logout { error ->
            if (error != null) {
                L.d("로그아웃 실패. SDK에서 토큰 삭제됨 - > " + error)
            } else {
                L.d("로그아웃 성공. SDK에서 토큰 삭제됨")
            }
        }
    }


    override fun unLink() {
        // 연결 끊기
        UserApiClient.instance.unlink { error ->
            if (error != null) {
                L.d("연결 끊기 실패 - > " + error)
            } else {
                L.d("연결 끊기 성공. SDK에서 토큰 삭제 됨")
            }
        }
    }
    /**
     * Returns nothing even though the name says get; it only logs the user id and how many seconds
     * remain before the token expires.
     */
    override fun getAccessToken() {
        UserApiClient.instance.accessTokenInfo { tokenInfo, error ->
            if (error != null) {
                L.d("토큰 정보 보기 실패 - >" + error)
            } else if (tokenInfo != null) {
                L.d("토큰 정보 보기 성공" +
                        "\n회원번호: ${tokenInfo.id}" +
                        "\n만료시간: ${tokenInfo.expiresIn} 초")
            }
        }
    }

    override fun getUserInfo() {
        // 사용자 정보 요청 (기본)
        UserApiClient.instance.me { user, error ->
            if (error != null) {
                L.d("사용자 정보 요청 실패 - > " + error)
            } else if (user != null) {
                L.d(
                    "사용자 정보 요청 성공" +
                            "\n회원번호: ${user.id}" +
                            "\n이메일: ${user.kakaoAccount?.email}" +
                            "\n닉네임: ${user.kakaoAccount?.profile?.nickname}" +
                            "\n프로필사진: ${user.kakaoAccount?.profile?.thumbnailImageUrl}"
                )
            }
        }
    }

    /**
     * Three cases: the email is already there; no email with no consent needed, so no request is
     * made; or consent needed, which asks for the account_email scope. If kakaoAccount is null, no
     * branch runs and nothing is logged.
     */
    override fun reqUserInfo() {
        UserApiClient.instance.me { user, error ->
            if (error != null) {
                L.d("사용자 정보 요청 실패- > " + error)
            } else if (user != null) {
                val scopes = mutableListOf<String>()

                if (user.kakaoAccount?.email != null) {
                    L.d("이메일: ${user.kakaoAccount?.email}")
                } else if (user.kakaoAccount?.emailNeedsAgreement == false) {
                    L.d("사용자 계정에 이메일 없음. 꼭 필요하다면 동의항목 설정에서 수집 기능을 활성화 해보세요.")
                } else if (user.kakaoAccount?.emailNeedsAgreement == true) { // 이메일 동의 필요 시 추가 동의
                    L.d("사용자에게 이메일 제공 동의를 받아야 합니다.")
                    scopes.add("account_email")

                    // Uses the application instance rather than an Activity as the context for the
                    // consent login.
                    UserApiClient.instance.loginWithNewScopes(BaseApplication.sAppInstance, scopes) { token, error ->
                        if (error != null) {
                            L.d("이메일 제공 동의 실패 - > " + error)
                        } else {
                            // Assumes a token is present whenever error is null. The profile is
                            // then fetched again, because the first user object was read before
                            // consent was given.
                            L.d("allowed scopes: ${token!!.scopes}") // 새로운 동의 항목 받아온 것 확인.
                            UserApiClient.instance.me { user, error ->
                                if (error != null) {
                                    L.d("사용자 정보 요청 실패 - > " + error)
                                } else if (user != null) {
                                    L.d("이메일: ${user.kakaoAccount?.email}")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun upDateProfile() {
        // The nickname is the current time in milliseconds as a string, so each call sets a
        // different value.
        val parameters = mapOf("nickname" to "${System.currentTimeMillis()}")
        UserApiClient.instance.updateProfile(parameters) { error ->
            if (error != null) {
                L.d("사용자 정보 저장 실패 - > " + error)
            } else {
                L.d("사용자 정보 저장 성공")
            }
        }
    }

}
