/*
 * Plain data holder for one message: id, text content, read flag and date, each with an unchecked
 * getter and setter.
 */
package com.evrolio.zwlapp.bean;

import java.util.Date;

public class Message {
    private Long id;
    private String content;
    private Integer unread;// 1:未读 0:已读
    private Date date;

    public String getContent() {
        return content;
    }

    public Date getDate() {
        return date;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns the boxed flag as stored, so it is null until set, and unboxing it then would throw.
     */
    public Integer getUnread() {
        return unread;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }

}
