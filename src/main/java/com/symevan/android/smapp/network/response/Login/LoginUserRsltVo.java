/*
 * Carries the user-result block of a login response as strings: result code and message, several
 * customer identifiers, identity-check level, personal details, membership and store codes, point
 * balance and client IP. Every getter returns its field through
 * CommonUtil.getStringNullToWhitespace instead of the raw value, while toString reads the fields
 * directly and so shows what was actually received. There are no setters or constructors, so
 * fields are filled only by reflection, as a JSON converter such as Gson does; under such a mapper
 * each field name is the key it reads, and renaming one leaves that value unset.
 */
package com.symevan.android.smapp.network.response.Login;

import com.symevan.android.smapp.utils.CommonUtil;

public class LoginUserRsltVo
{
    /** 성공여부 값 */
    private String resultCode;
    /**
     * This code belongs to the user block and is separate from the status code of the LoginVo
     * envelope, so a caller checking the login result has two distinct codes to read.
     */
    public String getResultCode() {
        return CommonUtil.getStringNullToWhitespace(resultCode);
    }

    /** 성공메시지 값 */
    private String resultMessage;
    public String getResultMessage() {
        return CommonUtil.getStringNullToWhitespace(resultMessage);
    }

    /** SPCTD Flag */
    private String spctdFlag;
    public String getSpctdFlag() {
        return CommonUtil.getStringNullToWhitespace(spctdFlag);
    }

    /** GS 고객번호 값 */
    private String custNoGs;
    /**
     * Several identifiers sit side by side (custNoGs, custNo, memNo, cmmMbrNo, id, webId); none is
     * derived from another here, so each must be read through its own getter.
     */
    public String getCustNoGs() {
        return CommonUtil.getStringNullToWhitespace(custNoGs);
    }

    /** 고객번호 값 */
    private String custNo;
    public String getCustNo() {
        return CommonUtil.getStringNullToWhitespace(custNo);
    }

    /** 동합통합회원번호 값 */
    private String memNo;
    public String getMemNo() { return CommonUtil.getStringNullToWhitespace(memNo); }

    /** 본인인증수준 값 - Y: 본인인증 */
    private String identLv;
    /**
     * The level comes back as a code string; nothing here turns it into a boolean, so a caller
     * must compare the text itself.
     */
    public String getIdentLv() { return CommonUtil.getStringNullToWhitespace(identLv); }

    /** IPIN CI 코드 값 */
    private String ipinCiCode;
    public String getIpinCiCode() { return CommonUtil.getStringNullToWhitespace(ipinCiCode); }

    /** ID */
    private String id;
    public String getId() { return CommonUtil.getStringNullToWhitespace(id); }

    /** 성명 */
    private String name;
    public String getName() { return CommonUtil.getStringNullToWhitespace(name); }

    /** 생년월일 */
    private String bdate;
    /**
     * Dates such as this one and pwDate are plain strings with no parsing or format check in this
     * class, so their format is whatever the server sent.
     */
    public String getBdate() { return CommonUtil.getStringNullToWhitespace(bdate); }

    /** 성별 */
    private String gender;
    public String getGender() { return CommonUtil.getStringNullToWhitespace(gender); }

    /** 가입경로코드 값 */
    private String regiTypeCd;
    public String getRegiTypeCd() { return CommonUtil.getStringNullToWhitespace(regiTypeCd); }

    /** 외국인여부 값 */
    private String foreignYn;
    public String getForeignYn() { return CommonUtil.getStringNullToWhitespace(foreignYn); }

    /** 우편번호 */
    private String zipCode;
    public String getZipCode() { return CommonUtil.getStringNullToWhitespace(zipCode); }

    /** 인증코드 */
    private String certiCd;
    public String getCertiCd() { return CommonUtil.getStringNullToWhitespace(certiCd); }

    /** 사용 가능 포인트 잔액 */
    private String point;
    /**
     * The balance is a string as well; a caller doing arithmetic must parse it and decide what to
     * do when the text is not numeric.
     */
    public String getPoint() { return CommonUtil.getStringNullToWhitespace(point); }

    /** PW 변경일자 */
    private String pwDate;
    public String getPwDate() { return CommonUtil.getStringNullToWhitespace(pwDate); }

    /** 재가입 차수 */
    private String rejoinNo;
    public String getRejoinNo() { return CommonUtil.getStringNullToWhitespace(rejoinNo); }

    /** 공통 회원번호 */
    private String cmmMbrNo;
    public String getCmmMbrNo() { return CommonUtil.getStringNullToWhitespace(cmmMbrNo); }

    /** 고객명 */
    private String custNm;
    public String getCustNm() { return CommonUtil.getStringNullToWhitespace(custNm); }

    /** 회원구분 코드 */
    private String mbrTypeCd;
    public String getMbrTypeCd() { return CommonUtil.getStringNullToWhitespace(mbrTypeCd); }

    /** WEB ID */
    private String webId;
    public String getWebId() { return CommonUtil.getStringNullToWhitespace(webId); }

    /** 고객등급 코드 */
    private String custGrdCd;
    public String getCustGrdCd() { return CommonUtil.getStringNullToWhitespace(custGrdCd); }

    /** 가입매장 코드 */
    private String storId;
    public String getStorId() { return CommonUtil.getStringNullToWhitespace(storId); }

    /** 거래처 코드 */
    private String supplFirmCd;
    public String getSupplFirmCd() { return CommonUtil.getStringNullToWhitespace(supplFirmCd); }

    /** 회원이 등록했던 PMBS Join 방법 코드 - 1: GPS, 2: SMS, 3: POS */
    private String pmbsJoinPrcnCd;
    public String getPmbsJoinPrcnCd() { return CommonUtil.getStringNullToWhitespace(pmbsJoinPrcnCd); }

    /** 채널ID */
    private String mallId;
    public String getMallId() { return CommonUtil.getStringNullToWhitespace(mallId); }

    /** 매장여부 */
    private String cmmSteId;
    public String getCmmSteId() { return CommonUtil.getStringNullToWhitespace(cmmSteId); }

    /** 개인정보 제공동의 */
    private String mdaType;
    public String getMdaType() { return CommonUtil.getStringNullToWhitespace(mdaType); }

    /** 이메일 */
    private String domail;
    public String getDomail() { return CommonUtil.getStringNullToWhitespace(domail); }

    /** 클라이언트 IP 정보 */
    private String clientIp;
    public String getClientIp() { return CommonUtil.getStringNullToWhitespace(clientIp); }

    /**
     * Prints every field in declaration order from the raw values, so unset fields appear as the
     * text null, unlike through the getters; the output includes name, birth date, CI code, email
     * and client IP.
     */
    @Override
    public String toString() {
        return "data{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", spctdFlag='" + spctdFlag + '\'' +
                ", custNoGs='" + custNoGs + '\'' +
                ", custNo='" + custNo + '\'' +
                ", memNo='" + memNo + '\'' +
                ", identLv='" + identLv + '\'' +
                ", ipinCiCode='" + ipinCiCode + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", bdate='" + bdate + '\'' +
                ", gender='" + gender + '\'' +
                ", regiTypeCd='" + regiTypeCd + '\'' +
                ", foreignYn='" + foreignYn + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", certiCd='" + certiCd + '\'' +
                ", point='" + point + '\'' +
                ", pwDate='" + pwDate + '\'' +
                ", rejoinNo='" + rejoinNo + '\'' +
                ", cmmMbrNo='" + cmmMbrNo + '\'' +
                ", custNm='" + custNm + '\'' +
                ", mbrTypeCd='" + mbrTypeCd + '\'' +
                ", webId='" + webId + '\'' +
                ", custGrdCd='" + custGrdCd + '\'' +
                ", storId='" + storId + '\'' +
                ", supplFirmCd='" + supplFirmCd + '\'' +
                ", pmbsJoinPrcnCd='" + pmbsJoinPrcnCd + '\'' +
                ", mallId='" + mallId + '\'' +
                ", cmmSteId='" + cmmSteId + '\'' +
                ", mdaType='" + mdaType + '\'' +
                ", domail='" + domail + '\'' +
                ", clientIp='" + clientIp + '\'' +
                '}';
    }
} // end - class
