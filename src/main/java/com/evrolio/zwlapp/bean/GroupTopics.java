/*
 * Describes one topic posted in a group: its own id, the groupId and userId it links to, title and
 * text, a single voice clip given as duration and URL, and a list of Content items under
 * show_voices. The show_ fields hold display values such as author name, avatar and a time already
 * formatted as a String. Every member is a plain getter or setter with no checks, so every field
 * may be null.
 */
package com.evrolio.zwlapp.bean;

import java.util.List;

public class GroupTopics {
    private Long id;
    private Long groupId;
    private Long userId;
    private String title;
    private String content;
    /**
     * Duration and URL describe one clip, kept apart from the show_voices list; nothing keeps them
     * in step with it.
     */
    private Integer show_voiceDuration;
    private String show_voiceUrl;// 音频url
    private String show_user_name;
    private String show_user_avatar;// 头像url
    private String show_time;
    /**
     * readed and commented are Integers, not booleans, so null, 0 and any other value pass through
     * unchanged.
     */
    private Integer readed;
    private Integer commented;
    private List<Content> show_voices;

    public Integer getCommented() {
        return commented;
    }

    public String getContent() {
        return content;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getId() {
        return id;
    }

    public Integer getReaded() {
        return readed;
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

    public List<Content> getShow_voices() {
        return show_voices;
    }

    public String getTitle() {
        return title;
    }

    public Long getUserId() {
        return userId;
    }

    public void setCommented(Integer commented) {
        this.commented = commented;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setReaded(Integer readed) {
        this.readed = readed;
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

    /**
     * Stores the caller's list itself, so later changes to that list show through getShow_voices.
     */
    public void setShow_voices(List<Content> show_voices) {
        this.show_voices = show_voices;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
