/*
 * Holds a server notice with an active period, a title and a message; the getters return the raw
 * public fields, so any code can also assign them directly.
 */
package com.symevan.android.smapp.network.response.ServerMessage;

public class ServerMessageVo {
    public String msgYn;         // 공지 여부 - Y|N
    public String startDate;     // 활성화 시작일
    public String endDate;       // 활성화 종료일
    public String title;         // 제목
    public String message;       // 내용

    /**
     * The flag is plain text, and nothing here checks the start and end dates against the current
     * time.
     */
    public String getMsgYn() {
        return msgYn;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ServerMessageVo{" +
                "msgYn='" + msgYn + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

} // end - class
