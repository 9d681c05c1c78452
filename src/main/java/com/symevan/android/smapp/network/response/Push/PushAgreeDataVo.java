/*
 * Holds one consent record from a push-agreement response: the consent code and name, the
 * agreement flag with its time, and who created and last changed the record and when. Unlike the
 * login classes, every getter returns the raw field, so an absent value comes back as null.
 */
package com.symevan.android.smapp.network.response.Push;

public class PushAgreeDataVo
{
    /**
     * 앱_동의구분코드
     */
    private String appAgrmCd;
    public String getAppAgrmCd() { return appAgrmCd; }

    /**
     * 앱_동의구분명
     */
    private String appAgrmNm;
    public String getAppAgrmNm() { return appAgrmNm; }

    /**
     * 동의_동의여부
     */
    private String agrmAgrYn;
    /**
     * The flag is a string, not a boolean; callers compare its text and must handle null, since no
     * default is applied.
     */
    public String getAgrmAgrYn() { return agrmAgrYn; }

    /**
     * 동의_동의일시
     */
    private String agrmAgrDt;
    public String getAgrmAgrDt() { return agrmAgrDt; }

    /**
     * 최초등록사용자ID
     */
    private String fstRegUserId;
    public String getFstRegUserId() { return fstRegUserId; }

    /**
     * 최초등록일시
     */
    private String fstRegDttm;
    public String getFstRegDttm() { return fstRegDttm; }

    /**
     * 최종수정사용자ID
     */
    private String lastModUserId;
    public String getLastModUserId() { return lastModUserId; }

    /**
     * 최종수정일시
     */
    private String lastModDttm;
    public String getLastModDttm() { return lastModDttm; }

    @Override
    public String toString() {
        return "PushAgreeDataVo{" +
                "appAgrmCd='" + appAgrmCd + '\'' +
                ", appAgrmNm='" + appAgrmNm + '\'' +
                ", agrmAgrYn='" + agrmAgrYn + '\'' +
                ", agrmAgrDt='" + agrmAgrDt + '\'' +
                ", fstRegUserId='" + fstRegUserId + '\'' +
                ", fstRegDttm='" + fstRegDttm + '\'' +
                ", lastModUserId='" + lastModUserId + '\'' +
                ", lastModDttm='" + lastModDttm + '\'' +
                '}';
    }
} // end - class
