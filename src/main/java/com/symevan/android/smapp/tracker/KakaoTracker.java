/*
 * Sends conversion events to the Kakao ad SDK through one shared KakaoTracker, whose constructor
 * initialises the SDK with the first Context it is given. Each log method builds one SDK event
 * object, sets its tag and any fields, and passes it to KakaoAdTracker.sendEvent. MarketingTracker
 * calls these methods after posting its own events. The three purchase methods turn a JSON array
 * of product objects into Product entries, add up their quantities, fix the currency to Korean won
 * and pass the caller's total price through unchanged. ViewCart and ViewContent each carry two
 * different actions, told apart only by their tag.
 */
package com.symevan.android.smapp.tracker;

import android.content.Context;

import com.symevan.android.smapp.tracker.common.TrackerCommon;
import com.symevan.android.smapp.utils.CommonUtil;
import com.symevan.android.smapp.utils.L;
import com.kakao.ad.common.json.CompleteRegistration;
import com.kakao.ad.common.json.Event;
import com.kakao.ad.common.json.InAppPurchase;
import com.kakao.ad.common.json.Product;
import com.kakao.ad.common.json.Purchase;
import com.kakao.ad.common.json.Search;
import com.kakao.ad.common.json.SignUp;
import com.kakao.ad.common.json.ViewCart;
import com.kakao.ad.common.json.ViewContent;
import com.kakao.ad.tracker.KakaoAdTracker;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoTracker {
    /**
     * Created on the first getInstance call and then reused, so it keeps the Context from that
     * first call.
     */
    private static KakaoTracker kakaoTrackerInstance = null;

    /**
     * Shared tag for the registration, in-app purchase and search events; the other events set
     * their own literal tags.
     */
    private final String EVENT_TAG = "GS_MARKETFOR";
    private Context con;

    private KakaoTracker(Context context) {
        con = context;
        kakaoTrackerInit();
    }

    /**
     * Synchronizing on the class means concurrent first calls build one instance and run the SDK
     * init once. Later calls return that instance and ignore their context argument.
     */
    public static KakaoTracker getInstance(Context context) {
        synchronized (KakaoTracker.class) {
            if (kakaoTrackerInstance == null) {
                kakaoTrackerInstance = new KakaoTracker(context);
            }
            return kakaoTrackerInstance;
        }
    }

    /**
     * The constructor already calls this once. Because it is public, a second call initialises the
     * SDK again with the stored context and the same fixed string argument.
     */
    public void kakaoTrackerInit() {
        //카카오톡 시작시 초기화
        KakaoAdTracker.getInstance().init(con, "0");
    }

    //회원 가입시 1회 수행
    public void logCompleteRegistration() {
        // Carries only the tag and no user data.
        Event completeMarketforRegistration = new CompleteRegistration();
        completeMarketforRegistration.tag = EVENT_TAG;
        KakaoAdTracker.getInstance().sendEvent(completeMarketforRegistration);
    }

    public void logDaliPassCompleteEvent() {
        // Sent with the SDK's SignUp event type; the dalipassComplete tag is what marks it.
        Event dalipassComplete = new SignUp();
        dalipassComplete.tag = "dalipassComplete";
        KakaoAdTracker.getInstance().sendEvent(dalipassComplete);
    }

    /*
     * 인앱 구매시 구매 템 수행
     * */
    public void logInAppPurchase() {
        // Carries no products or price, only the shared tag.
        Event completeMarketforRegistration = new InAppPurchase();
        completeMarketforRegistration.tag = EVENT_TAG;
        KakaoAdTracker.getInstance().sendEvent(completeMarketforRegistration);
    }

    /*
     * 첫 구매시 구매 템 수행
     * */
    public void logPurchaseFirstOrder(JSONArray prodList, double totalPrice) throws JSONException {
        // An empty array still sends a Purchase, with no products and total_quantity 0.
        int jsonLength = prodList.length();
        Purchase orderComplete = new Purchase();
        orderComplete.tag = "FirstOrder";

        ArrayList<Product> productList = new ArrayList<>();
        int totalQuantity = 0;
        for (int i = 0; i < jsonLength; i++) {
            // getJSONObject throws JSONException when an element is not an object, which aborts
            // the whole event.
            JSONObject orderProdObj = prodList.getJSONObject(i);
            //KEY
            String productId_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_ID).trim();
            // getString throws JSONException on a missing key, so every product must carry id,
            // name, price, quantity and discount entries or nothing is sent. Each value is trimmed
            // before it is converted.
            String productName_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_NAME).trim();
            String productPrice_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_PRICE).trim();
            String productQuantity_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_QUANTITY).trim();
            String prodDiscount = orderProdObj.getString(TrackerCommon.TRACKER_PROD_DISCOUNT).trim();
            Product product = new Product();
            product.name = productName_str;
            product.quantity = CommonUtil.getInt(productQuantity_str);
            product.price = CommonUtil.getDouble(productPrice_str);
            // Each item's converted quantity is added up. For example, items whose quantities
            // convert to 2 and 3 give a total_quantity of 5.
            totalQuantity += CommonUtil.getInt(productQuantity_str);
            productList.add(product);
        }

        orderComplete.setProducts(productList);
        orderComplete.currency = Currency.getInstance(Locale.KOREA);
        // total_price is the caller's figure, not the sum of the product prices. Products 2×1000
        // and 1×500 sent with totalPrice 2300 still report 2300.
        orderComplete.total_price = totalPrice;
        orderComplete.total_quantity = totalQuantity;
        KakaoAdTracker.getInstance().sendEvent(orderComplete);

    }

    /*
     *주문 완료시 구매 템 수행
     * */
    public void logPurchaseOrderComplete(JSONArray prodList, double totalPrice) throws JSONException {
        // Logs the incoming total before the event is built; the build below matches
        // logPurchaseFirstOrder except for the tag.
        L.d("카카오 logPurchase_OrderComplete : totalPrice - > " + totalPrice);
        int jsonLength = prodList.length();
        Purchase orderComplete = new Purchase();
        orderComplete.tag = "OrderComplete";
        ArrayList<Product> productList = new ArrayList<>();
        int totalQuantity = 0;
        for (int i = 0; i < jsonLength; i++) {
            JSONObject orderProdObj = prodList.getJSONObject(i);
            //KEY
            String productId_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_ID).trim();
            String productName_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_NAME).trim();
            String productPrice_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_PRICE).trim();
            String productQuantity_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_QUANTITY).trim();
            String prodDiscount = orderProdObj.getString(TrackerCommon.TRACKER_PROD_DISCOUNT).trim();

            Product product = new Product();
            product.name = productName_str;
            product.quantity = CommonUtil.getInt(productQuantity_str);
            product.price = CommonUtil.getDouble(productPrice_str);
            totalQuantity += CommonUtil.getInt(productQuantity_str);
            productList.add(product);
        }
        orderComplete.setProducts(productList);
        orderComplete.currency = Currency.getInstance(Locale.KOREA);
        orderComplete.total_price = totalPrice;
        orderComplete.total_quantity = totalQuantity;
        KakaoAdTracker.getInstance().sendEvent(orderComplete);
    }

    /**
     * 환불시 구매 상품의 환불 된 제품 및 수량과 환불 이벤트 전송
     */
    public void logPurchaseRefund(JSONArray prodList, double totalPrice) throws JSONException {
        int jsonLength = prodList.length();

        Purchase orderComplete = new Purchase();
        orderComplete.tag = "Refund";
        ArrayList<Product> productList = new ArrayList<>();
        // The refund total is sent exactly as given, with its sign unchanged; only the Refund tag
        // tells it apart from an order.
        double totalRefundPrice = totalPrice;
        int totalQuantity = 0;
        for (int i = 0; i < jsonLength; i++) {
            JSONObject orderProdObj = prodList.getJSONObject(i);
            //KEY
            String productId_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_ID).trim();
            String productName_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_NAME).trim();
            String productPrice_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_PRICE).trim();
            String productQuantity_str = orderProdObj.getString(TrackerCommon.TRACKER_PROD_QUANTITY).trim();

            String prodDiscount = orderProdObj.getString(TrackerCommon.TRACKER_PROD_DISCOUNT).trim();
            Product product = new Product();
            product.name = productName_str;
            product.quantity = CommonUtil.getInt(productQuantity_str);
            product.price = CommonUtil.getDouble(productPrice_str);
            totalQuantity += CommonUtil.getInt(productQuantity_str);
            productList.add(product);
        }

        orderComplete.setProducts(productList);
        orderComplete.currency = Currency.getInstance(Locale.KOREA);
        orderComplete.total_price = totalRefundPrice;
        orderComplete.total_quantity = totalQuantity;
        KakaoAdTracker.getInstance().sendEvent(orderComplete);
    }

    //상품 검색 시 search_string : 상품명
    public void logSearch(String product_title) {
        Search search = new Search();
        search.tag = EVENT_TAG;
        // MarketingTracker passes the payload's keyword here.
        search.search_string = product_title;
        KakaoAdTracker.getInstance().sendEvent(search);
    }

    //장바구니 추가 시
    public void logViewCart() {
        Event viewCart = new ViewCart();
        // Uses the same ViewCart type as the wish-list event; only the AddToCart tag separates the
        // two.
        viewCart.tag = "AddToCart";
        KakaoAdTracker.getInstance().sendEvent(viewCart);
    }

    //찜 추가 시 1회 수행
    public void logViewCartWishList() {
        Event wishList = new ViewCart();
        // Shares the ViewCart type with cart additions, told apart by the AddToWishlist tag.
        wishList.tag = "AddToWishlist";
        KakaoAdTracker.getInstance().sendEvent(wishList);
    }

    /**
     * 상품 목록 View 진입 시 1회 수행
     * String categoryId_str: 진입한 카테고리 명
     */
    public void logViewContentCategory(String categoryId_str) {
        ViewContent categoryView = new ViewContent();
        categoryView.tag = "CategoryView";
        // content_id receives the category string that MarketingTracker reads from the payload.
        categoryView.content_id = categoryId_str;
        KakaoAdTracker.getInstance().sendEvent(categoryView);
    }

    /*
     * 상품 상세 페이지 진입 시 1회 수행
     * String productId_str: 조회하는 상품 명
     * */
    public void logViewContentDetailPage(String productId_str) {
        ViewContent detailView = new ViewContent();
        detailView.tag = "DetailPage";
        // MarketingTracker passes the product's prodId value, which is empty when the payload has
        // none.
        detailView.content_id = productId_str;
        KakaoAdTracker.getInstance().sendEvent(detailView);
    }

}
