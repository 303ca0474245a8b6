/*
 * Event posted with one of the type constants below and an optional payload whose meaning depends
 * on the type.
 */
package com.evrolio.zwlapp.util;

/**
 * EventBus 事件。类型是字符串常量，有的接收方用 == 比较，发送时必须用这里的常量。
 */
public class MessageEvent {
    public static final String RELOAD_LOGIN = "RELOAD_LOGIN";// 登录状态改变
    public static final String RELOAD_MESSAGE_LIST = "RELOAD_MESSAGE_LIST";// 刷新消息列表
    public static final String RELOAD_TOPICS_LIST = "RELOAD_TOPICS_LIST";// 刷新贴子列表
    public static final String RELOAD_TOPICS_DETAIL = "RELOAD_TOPICS_DETAIL";// 刷新贴子详情
    public static final String RELOAD_GUIDE_LIST = "RELOAD_GUIDE_LIST";// 刷新咨询列表
    public static final String RELOAD_GUIDE_MAIN = "RELOAD_GUIDE_MAIN";// 刷新咨询标签数量
    public static final String RELOAD_GUIDE_DETAIL = "RELOAD_GUIDE_DETAIL";// 刷新咨询详情

    private String type;
    /**
     * Untyped payload: receivers cast it according to type, and it may be null when the event only
     * signals a reload.
     */
    private Object data;

    public MessageEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public String getType() {
        return type;
    }
}
