// Stand-in for the Kakao ad tracker's event models (see com.kakao.ad.tracker.KakaoAdTracker).
package com.kakao.ad.common.json;

public class Event {
    public String tag;
}
