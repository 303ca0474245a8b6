/*
 * Carries a group's id, title and post count as plain nullable fields with matching getters and
 * setters; nothing is checked or derived.
 */
package com.evrolio.zwlapp.bean;

public class Group {
    private Long id;
    private String title;
    private Integer numberOfPosts;// 帖子数

    public Long getId() {
        return id;
    }

    public Integer getNumberOfPosts() {
        return numberOfPosts;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumberOfPosts(Integer numberOfPosts) {
        this.numberOfPosts = numberOfPosts;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
