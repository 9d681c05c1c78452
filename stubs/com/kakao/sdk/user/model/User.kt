// Stand-in for the Kakao login SDK's user models (see com.kakao.sdk.user.UserApiClient).
package com.kakao.sdk.user.model

data class User(val id: Long?, val kakaoAccount: Account?)

data class Account(val email: String?, val emailNeedsAgreement: Boolean?, val profile: Profile?)

data class Profile(val nickname: String?, val thumbnailImageUrl: String?)

data class AccessTokenInfo(val id: Long?, val expiresIn: Long)
