package com.belvonia.guriqbalsingh.model;

import java.io.Serializable;

/**
 * One video: its YouTube id, title and preview image address.
 */
public class VideoDetails implements Serializable {

    private final String id, title, url;

    public VideoDetails(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
