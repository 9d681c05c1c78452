package com.symevan.android.smapp.tracker;

import com.igaworks.v2.core.AdBrixRm;

import org.json.JSONException;

/**
 * Singleton facade for the SelveDex marketing events. Every event method here currently has an empty
 * body, so calling them has no effect.
 */
public class MarketingTracker {

    private static MarketingTracker marketingInstance = null;

    /**
     * Locking on the class makes lazy creation safe across threads.
     */
    public static MarketingTracker getInstance(){
        synchronized (MarketingTracker.class){
            if(marketingInstance == null){
                marketingInstance = new MarketingTracker();
            }
            return marketingInstance;
        }
    }

    /*
    * 앱 실행 시
    * */
    public void viewHomeEvent(){

    }

    /*
    * 로그인, 로그아웃시 Event
    * */
    public void loginAndLogoutEvent(String userId, String userCode) throws JSONException {

    }

    /*
    * 회원가입 시 Event
    * */
    public void userRegister(String userCode, String custGrdNm) throws JSONException {

    }

    /*
    * 구매시 tracking
    * */
    public void purchaseEvent(String cmmSteId, String orderNo) throws JSONException {

    }

    /*
    * 주문 완료시
    * */
    public void orderCompleteEvent(String cmmSteId, String orderNo) throws JSONException {

    }

    /*
    * 장바구니 담기 시 event
    * */
    public void cartViewProductsEvent(String cmmSteId, String orderNo) throws JSONException {

    }

    public void daliPassCompleteEvent(String cmmSteId, String orderNo) throws JSONException {

    }

    /*
    * 찜 시 event
    * */
    public void addToWishListEvent(String cmmSteId, String orderNo) throws JSONException {

    }

    /*
    * 상품 상세 페이지 진입 시
    * */
    public void viewProductDetailEvent(String itemCode, String itemDesc) throws JSONException {

    }

    /*
    * 카테고리 진입 시 event
    * */
    public void viewCategoryEvent(String categoryList_str, String userCode) throws JSONException {

    }

    /*
    * 검색시 event
    * */
    public void searchProductEvent(String keyword_str, String userCode) throws JSONException {

    }

    /*
    * 유저 정보 업데이트
    * */
    public void userPropertyUpdate(String key, String value) throws JSONException {

    }

    /*
    * 개인정보 파기
    * */
    public void gdprForgetMeEvent(){

    }

    /*
    * 환불 이벤트
    * */
    public void refundOrderEvent(String cmmSteId, String orderNo) throws JSONException {

    }

    /*
    * 로그 전송 주기 (개수)
    * */
    public enum EventUploadCount{
        /**
         * Maps the upload batch-size choices onto the SelveDex MIN, NORMAL and MAX count intervals.
         */
        count_10(AdBrixRm.SelveDexEventUploadCountInterval.MIN),
        count_30(AdBrixRm.SelveDexEventUploadCountInterval.NORMAL),
        count_60(AdBrixRm.SelveDexEventUploadCountInterval.MAX);

        private AdBrixRm.SelveDexEventUploadCountInterval value;
        EventUploadCount(AdBrixRm.SelveDexEventUploadCountInterval initValue){
            this.value = initValue;
        }

        public AdBrixRm.SelveDexEventUploadCountInterval getValue(){
            return value;
        }
    }

    /**
     * Maps the upload-period choices onto the SelveDex MIN, NORMAL and MAX time intervals.
     */
    public enum EventUploadTime{
        second_30(AdBrixRm.SelveDexEventUploadTimeInterval.MIN),
        second_60(AdBrixRm.SelveDexEventUploadTimeInterval.NORMAL),
        second_120(AdBrixRm.SelveDexEventUploadTimeInterval.MAX);

        private AdBrixRm.SelveDexEventUploadTimeInterval value;

        EventUploadTime(AdBrixRm.SelveDexEventUploadTimeInterval initValue){
            this.value = initValue;
        }

        public AdBrixRm.SelveDexEventUploadTimeInterval getValue(){
            return value;
        }
    }

    /**
     * Takes the wrapper enum so callers do not depend on the SelveDex types directly.
     */
    public void eventUpLoadCount(MarketingTracker.EventUploadCount eventUploadCount) {

    }

    public void eventUpLoadTime(MarketingTracker.EventUploadTime eventUploadTime) {

    }

}
