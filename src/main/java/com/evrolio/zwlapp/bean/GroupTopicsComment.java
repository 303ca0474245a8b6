/*
 * Describes one comment on a group topic, tied to the topic by groupTopicsId and to its author by
 * userId. It carries display fields for the author's name and avatar, the reply text, an optional
 * voice clip as duration and URL, and a time held as a ready-made String. The class only stores
 * values; nothing checks that text or voice is present.
 */
package com.evrolio.zwlapp.bean;

public class GroupTopicsComment {
    private Long id;
    private Long groupTopicsId;
    private Long userId;
    private String show_user_name;// 昵称
    private String show_user_avatar;// 头像url
    private String show_content;// 回复内容
    /**
     * Boxed Integer, so a comment without voice can leave it null rather than 0.
     */
    private Integer show_voiceDuration;// 语音长度
    private String show_voiceUrl;// 语音url
    /**
     * A String, not a Date, so any formatting happens before the setter is called.
     */
    private String show_time;

    public Long getGroupTopicsId() {
        return groupTopicsId;
    }

    public Long getId() {
        return id;
    }

    public String getShow_content() {
        return show_content;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getShow_user_avatar() {
        return show_user_avatar;
    }

    public String getShow_user_name() {
        return show_user_name;
    }

    public Integer getShow_voiceDuration() {
        return show_voiceDuration;
    }

    public String getShow_voiceUrl() {
        return show_voiceUrl;
    }

    public Long getUserId() {
        return userId;
    }

    public void setGroupTopicsId(Long groupTopicsId) {
        this.groupTopicsId = groupTopicsId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setShow_content(String show_content) {
        this.show_content = show_content;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public void setShow_user_avatar(String show_user_avatar) {
        this.show_user_avatar = show_user_avatar;
    }

    public void setShow_user_name(String show_user_name) {
        this.show_user_name = show_user_name;
    }

    public void setShow_voiceDuration(Integer show_voiceDuration) {
        this.show_voiceDuration = show_voiceDuration;
    }

    public void setShow_voiceUrl(String show_voiceUrl) {
        this.show_voiceUrl = show_voiceUrl;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
