package com.torsano.photomaker.model;

/**
 * One app of the server's app list (Glob.Service_Link), mapped by Gson from the keys "app_name",
 * "img_logo_url" and "app_link" (a store link ending in "id=<package>").
 */
public class InterAdsModel {
    private String app_name;
    private String img_logo_url;
    private String app_link;

    public String getApp_name() {
        return app_name;
    }

    public String getImg_logo_url() {
        return img_logo_url;
    }

    public String getApp_link() {
        return app_link;
    }
}
