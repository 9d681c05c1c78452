// Stand-in for a Kakao ad tracker event model (see Event).
package com.kakao.ad.common.json;

public class SignUp extends Event {
}
