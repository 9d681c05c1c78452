/*
 * Holds one entry of the list carried by AppExitVo. It has eight string fields, each read back
 * through CommonUtil.getStringNullToWhitespace, while toString prints the raw fields.
 */
package com.symevan.android.smapp.network.response.AppExit;

import com.symevan.android.smapp.utils.CommonUtil;

public class AppExitDataVo {

    /**
     * None of the eight fields is assigned inside this class, so their values come from outside
     * it, and each getter wraps its field in the same CommonUtil call.
     */
    private String bsktId;
    private String itemId;
    private String itemPrStnCnts;
    private String itemNm;
    private String bfrSellAmt;
    private String sellAmt;
    private String dcRate;
    private String itemImg;

    public String getBfrSellAmt() {
        return CommonUtil.getStringNullToWhitespace(bfrSellAmt);
    }

    public String getBsktId() {
        return CommonUtil.getStringNullToWhitespace(bsktId);
    }

    public String getDcRate() {
        return CommonUtil.getStringNullToWhitespace(dcRate);
    }

    public String getItemId() {
        return CommonUtil.getStringNullToWhitespace(itemId);
    }

    public String getItemImg() {
        return CommonUtil.getStringNullToWhitespace(itemImg);
    }

    public String getItemNm() {
        return CommonUtil.getStringNullToWhitespace(itemNm);
    }

    public String getItemPrStnCnts() {
        return CommonUtil.getStringNullToWhitespace(itemPrStnCnts);
    }

    public String getSellAmt() {
        return CommonUtil.getStringNullToWhitespace(sellAmt);
    }

    @Override
    public String toString() {
        // Joins the raw fields rather than the getter results, so a field that was never set shows
        // here as the text null.
        return "AppExitDataVo{" + "bsktId='" + bsktId + '\'' + ", itemId='" + itemId + '\''
                + ", itemPrStnCnts='" + itemPrStnCnts + '\'' + ", itemNm='" + itemNm + '\''
                + ", bfrSellAmt='" + bfrSellAmt + '\'' + ", sellAmt='" + sellAmt + '\'' + ", dcRate='"
                + dcRate + '\'' + ", itemImg='" + itemImg + '\'' + '}';
    }
}
