/*
 * Plain data holder for one article entry: an id, a cover image address, a title, a page address
 * and a read count. Each field has a getter and a setter with no checks, so any of them stays null
 * until it is set.
 */
package com.evrolio.zwlapp.bean;

public class Article {
    private Long id;
    private String cover;// 封面图片
    private String title;
    private String url;// 文章页面地址
    private Integer countOfWatched;// 阅读数

    public Integer getCountOfWatched() {
        return countOfWatched;
    }

    public String getCover() {
        return cover;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCountOfWatched(Integer countOfWatched) {
        this.countOfWatched = countOfWatched;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
