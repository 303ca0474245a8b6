/*
 * Holds one text or voice item with its author, times, a source id and display fields prefixed
 * show_. There are three constructors: an empty one for setters to fill, a voice-only one taking
 * duration and URL, and a text one taking id, content and user type, which also picks the avatar.
 */
package com.evrolio.zwlapp.bean;

import com.evrolio.zwlapp.util.HttpUtil;

import java.util.Date;

public class Content {
    /**
     * Codes 1 through 5 are each used once; any new code needs a value not already taken here.
     */
    public static final Integer SRC_GROUP_TOPICS_VOICE = 1;
    public static final Integer SRC_GROUP_TOPICS_COMMENT_CONTENT = 2;
    public static final Integer SRC_GUIDE_SELF_CONTENT = 3;
    public static final Integer SRC_GUIDE_ANSWER = 4;
    public static final Integer SRC_GUIDE_CHAT = 5;

    private Long id;
    private Date ctime;
    private Date utime;
    private Long userId;
    private Integer show_user_type;
    private Integer voiceDuration;
    private String show_voiceUrl;
    private String show_user_avatar;
    private String content;
    private Long srcId;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public Content() {

    }

    /**
     * Builds a voice-only item: id, content, user type and avatar stay null until set.
     */
    public Content(Integer voiceDuration, String show_voiceUrl) {
        this.voiceDuration = voiceDuration;
        this.show_voiceUrl = show_voiceUrl;
    }

    /**
     * The avatar is the app's own (URL_AVATAR_GF) only when the user type is 1, a system question. A
     * null or any other type leaves it null.
     */
    public Content(Long id, String content, Integer show_user_type) {
        this.id = id;
        this.content = content;
        this.show_user_type = show_user_type;
        // The null check comes first because calling equals on a null Integer would throw; equals
        // compares by value, which == on boxed Integers does not promise.
        if (show_user_type != null && show_user_type.equals(1)) {
            show_user_avatar = HttpUtil.URL_AVATAR_GF;
        }
    }

    public String getContent() {
        return content;
    }

    public Date getCtime() {
        return ctime;
    }

    public Long getId() {
        return id;
    }

    public String getShow_user_avatar() {
        return show_user_avatar;
    }

    public Integer getShow_user_type() {
        return show_user_type;
    }

    public String getShow_voiceUrl() {
        return show_voiceUrl;
    }

    public Long getSrcId() {
        return srcId;
    }

    public Long getUserId() {
        return userId;
    }

    public Date getUtime() {
        return utime;
    }

    public Integer getVoiceDuration() {
        return voiceDuration;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Overwrites whatever avatar the constructor chose, including the one set for type 1.
     */
    public void setShow_user_avatar(String show_user_avatar) {
        this.show_user_avatar = show_user_avatar;
    }

    /**
     * Changing the type later does not update the avatar; only the three-argument constructor
     * derives one from it.
     */
    public void setShow_user_type(Integer show_user_type) {
        this.show_user_type = show_user_type;
    }

    public void setShow_voiceUrl(String show_voiceUrl) {
        this.show_voiceUrl = show_voiceUrl;
    }

    public void setSrcId(Long srcId) {
        this.srcId = srcId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUtime(Date utime) {
        this.utime = utime;
    }

    public void setVoiceDuration(Integer voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

}
