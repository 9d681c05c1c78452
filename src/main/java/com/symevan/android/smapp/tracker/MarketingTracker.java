/*
 * Each public event method parses its first argument as a JSON object. It turns that object into
 * SelveDex parameters through orderParams, items and product, posts them with CoreWrapper, and
 * then forwards the matching data to the Kakao tracker obtained from kakao(). Malformed text makes
 * new JSONObject throw JSONException before anything is sent, whereas a failure in the Kakao step
 * comes after the SelveDex event is already posted. The helpers read with opt methods, so absent
 * fields become defaults. The Kakao purchase calls use getJSONArray instead and need their list
 * key to be present.
 */
package com.symevan.android.smapp.tracker;

import com.igaworks.v2.core.AdBrixRm;
import com.symevan.android.smapp.application.BaseApplication;
import com.symevan.android.smapp.tracker.common.TrackerCommon;

import io.selvedex.sdk.configuration.CoreWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade for the marketing events: the page's tracking commands (a JSON string with
 * TrackerCommon's keys) become the SelveDex SDK's standard events, user properties and settings,
 * and the Kakao ad tracker's conversion events.
 */
public class MarketingTracker {

    private static MarketingTracker marketingInstance = null;

    /**
     * Locking on the class means concurrent first calls create a single instance.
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
        CoreWrapper.postAbxEvent("view_home");
    }

    /*
    * 로그인, 로그아웃시 Event
    * */
    public void loginAndLogoutEvent(String userId, String userCode) throws JSONException {
        // A page's login data carries the user's id; the logout data has none.
        String id = new JSONObject(userId).optString(TrackerCommon.TRACKER_USERID);
        // For example, {} posts logout, while {"userID":"u1"} posts login with user_id u1.
        if (id.isEmpty()) {
            CoreWrapper.postAbxEvent("logout");
        } else {
            CoreWrapper.postAbxEvent("login", new JSONObject().put("user_id", id));
        }
    }

    /*
    * 회원가입 시 Event
    * */
    public void userRegister(String userCode, String custGrdNm) throws JSONException {
        JSONObject data = new JSONObject(userCode);
        // The sign-up fields are read from the first parameter, and missing ones are sent as empty
        // strings. The Kakao registration event is sent afterwards.
        CoreWrapper.postAbxEvent("sign_up", new JSONObject()
                .put("user_id", data.optString(TrackerCommon.TRACKER_USERID))
                .put("sign_channel", data.optString(TrackerCommon.TRACKER_MBR_JOIN_METHOD))
                .put("cust_grd_nm", data.optString(TrackerCommon.TRACKER_CUST_GRD_NM)));
        kakao().logCompleteRegistration();
    }

    /*
    * 구매시 tracking
    * */
    public void purchaseEvent(String cmmSteId, String orderNo) throws JSONException {
        JSONObject data = new JSONObject(cmmSteId);
        CoreWrapper.postAbxEvent("purchase", orderParams(data, TrackerCommon.TRACKER_ORDER_LIST));
        // optBoolean is false when firstOrder is absent, so every purchase reaches SelveDex but
        // only first orders reach Kakao.
        if (data.optBoolean(TrackerCommon.TRACKER_FIRST_ORDER)) {
            // getJSONArray throws when orderList is missing. By then the SelveDex purchase has
            // already been posted, with an empty items array from optJSONArray. The total price
            // defaults to 0.
            kakao().logPurchaseFirstOrder(data.getJSONArray(TrackerCommon.TRACKER_ORDER_LIST), data.optDouble(TrackerCommon.TRACKER_TOTAL_PRICE, 0));
        }
    }

    /*
    * 주문 완료시
    * */
    public void orderCompleteEvent(String cmmSteId, String orderNo) throws JSONException {
        JSONObject data = new JSONObject(cmmSteId);
        // Posts the same purchase event name as purchaseEvent, but then always sends Kakao's
        // OrderComplete purchase rather than only for first orders.
        CoreWrapper.postAbxEvent("purchase", orderParams(data, TrackerCommon.TRACKER_ORDER_LIST));
        kakao().logPurchaseOrderComplete(data.getJSONArray(TrackerCommon.TRACKER_ORDER_LIST), data.optDouble(TrackerCommon.TRACKER_TOTAL_PRICE, 0));
    }

    /*
    * 장바구니 담기 시 event
    * */
    public void cartViewProductsEvent(String cmmSteId, String orderNo) throws JSONException {
        // Order parameters come from basketList rather than orderList. Kakao receives only the
        // AddToCart tag, with no products.
        CoreWrapper.postAbxEvent("cart_view", orderParams(new JSONObject(cmmSteId), TrackerCommon.TRACKER_BASKET_LIST));
        kakao().logViewCart();
    }

    public void daliPassCompleteEvent(String cmmSteId, String orderNo) throws JSONException {
        // No standard event stands for it: a custom one.
        CoreWrapper.event("dalipass_complete", orderParams(new JSONObject(cmmSteId), TrackerCommon.TRACKER_ORDER_LIST));
        kakao().logDaliPassCompleteEvent();
    }

    /*
    * 찜 시 event
    * */
    public void addToWishListEvent(String cmmSteId, String orderNo) throws JSONException {
        // The whole payload is read as one product object, so prodId, prodName and the other
        // product keys sit at its top level.
        CoreWrapper.postAbxEvent("add_to_wishlist", product(new JSONObject(cmmSteId)));
        kakao().logViewCartWishList();
    }

    /*
    * 상품 상세 페이지 진입 시
    * */
    public void viewProductDetailEvent(String itemCode, String itemDesc) throws JSONException {
        JSONObject data = new JSONObject(itemCode);
        CoreWrapper.postAbxEvent("product_view", product(data));
        // The Kakao content id is the prodId value, or empty when it is absent.
        kakao().logViewContentDetailPage(data.optString(TrackerCommon.TRACKER_PROD_ID));
    }

    /*
    * 카테고리 진입 시 event
    * */
    public void viewCategoryEvent(String categoryList_str, String userCode) throws JSONException {
        JSONObject data = new JSONObject(categoryList_str);
        // A missing categoryList gives an empty items array, because items() accepts null.
        CoreWrapper.postAbxEvent("category_view", new JSONObject()
                .put("category", data.optString(TrackerCommon.TRACKER_CATEGORY))
                .put("items", items(data.optJSONArray(TrackerCommon.TRACKER_CATEGORY_PROD_LIST))));
        kakao().logViewContentCategory(data.optString(TrackerCommon.TRACKER_CATEGORY));
    }

    /*
    * 검색시 event
    * */
    public void searchProductEvent(String keyword_str, String userCode) throws JSONException {
        JSONObject data = new JSONObject(keyword_str);
        CoreWrapper.postAbxEvent("search", new JSONObject()
                .put("keyword", data.optString(TrackerCommon.TRACKER_KEYWORD))
                .put("items", items(data.optJSONArray(TrackerCommon.TRACKER_SEARCH_LIST))));
        // The same keyword string goes to both SelveDex and Kakao.
        kakao().logSearch(data.optString(TrackerCommon.TRACKER_KEYWORD));
    }

    /*
    * 유저 정보 업데이트
    * */
    public void userPropertyUpdate(String key, String value) throws JSONException {
        JSONObject data = new JSONObject(key);
        // user_id is always sent, and is empty when absent.
        JSONObject properties = new JSONObject().put("user_id", data.optString(TrackerCommon.TRACKER_USERID));
        // The has() check adds cust_grd_nm only when the key exists, so an update without a grade
        // does not send an empty one.
        if (data.has(TrackerCommon.TRACKER_CUST_GRD_NM)) {
            properties.put("cust_grd_nm", data.optString(TrackerCommon.TRACKER_CUST_GRD_NM));
        }
        CoreWrapper.saveUserProperty(properties);
    }

    /*
    * 개인정보 파기
    * */
    public void gdprForgetMeEvent(){
        // No Kakao counterpart is called for this request.
        CoreWrapper.gdprForgetMe();
    }

    /*
    * 환불 이벤트
    * */
    public void refundOrderEvent(String cmmSteId, String orderNo) throws JSONException {
        JSONObject data = new JSONObject(cmmSteId);
        // Both SDKs read canceledProdList. As in purchaseEvent, a missing list still lets the
        // SelveDex refund post with no items before the Kakao call throws.
        CoreWrapper.postAbxEvent("refund", orderParams(data, TrackerCommon.TRACKER_CANCEL_PROD_LIST));
        kakao().logPurchaseRefund(data.getJSONArray(TrackerCommon.TRACKER_CANCEL_PROD_LIST), data.optDouble(TrackerCommon.TRACKER_TOTAL_PRICE, 0));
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
        // The wrapper's getValue() yields the SDK enum, and that enum's own getValue() supplies
        // what setCountInterval takes.
        CoreWrapper.setCountInterval(eventUploadCount.getValue().getValue());
    }

    public void eventUpLoadTime(MarketingTracker.EventUploadTime eventUploadTime) {
        // Unwraps in two steps, as eventUpLoadCount does, but for the time interval.
        CoreWrapper.setTimeInterval(eventUploadTime.getValue().getValue());
    }

    /**
     * If this is the first KakaoTracker.getInstance call in the process, the Kakao tracker is
     * built with, and keeps, the application instance as its Context.
     */
    private static KakaoTracker kakao() {
        return KakaoTracker.getInstance(BaseApplication.sAppInstance);
    }

    /** The order fields and its product list (under listKey) as event parameters. */
    private static JSONObject orderParams(JSONObject data, String listKey) throws JSONException {
        // Absent numbers become 0 and absent strings become empty. For example,
        // {"orderNo":"A1","totalPrice":5000} gives order_sales 5000, discount 0, delivery_charge
        // 0, payment_method "" and items [].
        return new JSONObject()
                .put("order_id", data.optString(TrackerCommon.TRACKER_ORDERNO))
                .put("order_sales", data.optDouble(TrackerCommon.TRACKER_TOTAL_PRICE, 0))
                .put("discount", data.optDouble(TrackerCommon.TRACKER_TOTAL_DISCOUNT, 0))
                .put("delivery_charge", data.optDouble(TrackerCommon.TRACKER_DELIVERY_CHARGE, 0))
                .put("payment_method", data.optString(TrackerCommon.TRACKER_PAYMENT_METHOD))
                .put("items", items(data.optJSONArray(listKey)));
    }

    private static JSONArray items(JSONArray products) throws JSONException {
        JSONArray items = new JSONArray();
        // The null check in the loop condition turns a missing list into an empty array.
        // getJSONObject still throws if an element is not an object.
        for (int i = 0; products != null && i < products.length(); i++) {
            items.put(product(products.getJSONObject(i)));
        }
        return items;
    }

    private static JSONObject product(JSONObject product) throws JSONException {
        // quantity defaults to 1, not 0, so a product without prodQuantity counts as one unit;
        // price and discount default to 0.
        return new JSONObject()
                .put("product_id", product.optString(TrackerCommon.TRACKER_PROD_ID))
                .put("product_name", product.optString(TrackerCommon.TRACKER_PROD_NAME))
                .put("price", product.optDouble(TrackerCommon.TRACKER_PROD_PRICE, 0))
                .put("quantity", product.optInt(TrackerCommon.TRACKER_PROD_QUANTITY, 1))
                .put("discount", product.optDouble(TrackerCommon.TRACKER_PROD_DISCOUNT, 0));
    }
}
