/*
 * Holds the JSON key names that the page's tracking payloads use. MarketingTracker reads order,
 * product, user, category and search fields by these keys, and KakaoTracker reads each product's
 * fields through the TRACKER_PROD_ keys. The strings must match the payload's spelling exactly,
 * because JSON key lookups are case-sensitive.
 */
package com.symevan.android.smapp.tracker.common;

public class TrackerCommon {

    public static final String TRACKER_USERID = "userID";
    public static final String TRACKER_BASKET_LIST = "basketList";
    /**
     * orderList supplies products for purchase, order-complete and dalipass events. basketList
     * plays that part for cart views and canceledProdList for refunds.
     */
    public static final String TRACKER_ORDER_LIST = "orderList";
    public static final String TRACKER_TOTAL_PRICE = "totalPrice";
    /**
     * Every product object is read by these five keys. KakaoTracker requires all five, while
     * MarketingTracker substitutes defaults for absent ones.
     */
    public static final String TRACKER_PROD_ID = "prodId";
    public static final String TRACKER_PROD_NAME = "prodName";
    public static final String TRACKER_PROD_PRICE = "prodPrice";
    public static final String TRACKER_PROD_QUANTITY = "prodQuantity";
    public static final String TRACKER_PROD_DISCOUNT = "prodDiscount";
    public static final String TRACKER_MALLID = "mallId";
    public static final String TRACKER_STORID = "storId";
    public static final String TRACKER_ORDERNO = "orderNo";
    public static final String TRACKER_SELVEDEX_ORDERNO = "selvedex_orderNo";
    public static final String TRACKER_SEARCH_LIST = "searchProdList";
    public static final String TRACKER_TOTAL_DISCOUNT ="totalDiscount";
    public static final String TRACKER_DELIVERY_CHARGE = "deliveryCharge";
    public static final String TRACKER_PAYMENT_METHOD = "paymentMethod";
    public static final String TRACKER_FIRST_ORDER = "firstOrder";
    public static final String TRACKER_CATEGORY = "category";
    public static final String TRACKER_KEYWORD = "keyword";
    public static final String TRACKER_CMM_STE_ID = "cmmSteId";
    public static final String TRACKER_CATEGORY_PROD_LIST = "categoryList";
    public static final String TRACKER_CUST_GRD_NM ="custGrdNm";
    public static final String TRACKER_MBR_JOIN_METHOD = "mbrJoinMethod";
    public static final String TRACKER_CARD_IS_SUER_NAME = "cardIssuerName";
    public static final String TRACKER_CANCEL_PROD_LIST = "canceledProdList";

}
