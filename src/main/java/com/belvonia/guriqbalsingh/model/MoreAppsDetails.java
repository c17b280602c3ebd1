/*
 * Holds the six text fields of one app entry, with getters for the name, download address, image
 * and description.
 */
package com.belvonia.guriqbalsingh.model;

/**
 * One of the maker's other apps, as moreapp.php lists it.
 */
public class MoreAppsDetails {

    private final String app_id, app_name, app_ios_url, app_download_url, app_image, app_desc;

    /**
     * Takes the arguments in field order and stores all six as given.
     */
    public MoreAppsDetails(String app_id, String app_name, String app_ios_url, String app_download_url, String app_image, String app_desc) {
        this.app_id = app_id;
        this.app_name = app_name;
        this.app_ios_url = app_ios_url;
        this.app_download_url = app_download_url;
        this.app_image = app_image;
        this.app_desc = app_desc;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public String getApp_image() {
        return app_image;
    }

    public String getApp_desc() {
        return app_desc;
    }
}
