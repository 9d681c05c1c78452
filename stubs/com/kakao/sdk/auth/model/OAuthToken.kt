// Stand-in for the Kakao login SDK's token model (see com.kakao.sdk.user.UserApiClient).
package com.kakao.sdk.auth.model

data class OAuthToken(val accessToken: String, val scopes: List<String>? = null)

enum class Prompt { LOGIN }
