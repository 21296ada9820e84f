/*
 * Holds one analytics event. Click events fill name, position and sequence through the first
 * constructor; page events fill the previous and current page, sequence and stay time through the
 * second. Fields a constructor does not set stay null, and only extra can change after
 * construction.
 */
package com.nortator.games.sdk.data.bean;

/**
 * 数据上报事件模型：点击事件用前三个字段，页面事件用页面名称与停留时间
 */
public class EventModel {
    private String evtName;
    private String evtPos;
    private String playSeq;
    private String extra;
    private String pageName;
    private String lastPageName;
    /**
     * Stay time on the page, stored as a boxed Long so that a click event leaves it null rather
     * than 0.
     */
    private Long wastTime;
    private String message;
    private String stack;

    /**
     * 点击事件
     */
    public EventModel(String evtName, String evtPos, String playSeq) {
        this.evtName = evtName;
        this.evtPos = evtPos;
        this.playSeq = playSeq;
    }

    /**
     * 页面事件：上一个页面、当前页面、事件序列标识、停留时间
     */
    public EventModel(String lastPageName, String pageName, String playSeq, Long wastTime) {
        this.lastPageName = lastPageName;
        this.pageName = pageName;
        this.playSeq = playSeq;
        this.wastTime = wastTime;
    }

    public String getEvtName() {
        return evtName;
    }

    public String getEvtPos() {
        return evtPos;
    }

    public String getPlaySeq() {
        return playSeq;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPageName() {
        return pageName;
    }

    public String getLastPageName() {
        return lastPageName;
    }

    public Long getWastTime() {
        return wastTime;
    }

    public String getMessage() {
        return message;
    }

    public String getStack() {
        return stack;
    }
}
