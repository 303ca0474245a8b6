/*
 * Immutable: all four values are fixed by the constructor and only getters exist. Any of them may
 * be null, and the carousel checks the image address for emptiness before loading it.
 */
package com.evrolio.zwlapp.ui.imageviewpager;

/**
 * 轮播图的一页：图片地址、标题和点击后打开的网页地址
 */
public class ImageViewPagerBean {
    private Long id;
    private String image;
    private String title;
    private String url;

    public ImageViewPagerBean(Long id, String image, String title, String url) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
