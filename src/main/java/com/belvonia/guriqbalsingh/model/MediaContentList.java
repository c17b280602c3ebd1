package com.belvonia.guriqbalsingh.model;

import java.io.Serializable;

/**
 * One audio track. pos is the row's own index while it is the playing row, else -1.
 */
public class MediaContentList implements Serializable {

    private final String audioId, audioName, audioUrl;
    private final int pos;

    public MediaContentList(String audioId, String audioName, String audioUrl, int pos) {
        this.audioId = audioId;
        this.audioName = audioName;
        this.audioUrl = audioUrl;
        this.pos = pos;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getPos() {
        return pos;
    }
}
