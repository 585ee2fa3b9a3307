package com.app.wayo.listeners;

/**
 * Event used when my avatar has a new URL.
 */
public class UpdateAvatarEvent {

    private String urlImage;

    public UpdateAvatarEvent(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getUrlImage() {
        return urlImage;
    }
}
