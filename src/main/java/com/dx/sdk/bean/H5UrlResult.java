package com.dx.sdk.bean;

import fusion.mj.communal.bean.BaseResultInfo;

/**
 * The fusion server's answer to get_h5url: the game page's URL.
 */
public class H5UrlResult extends BaseResultInfo {

    /**
     * Filled from the server answer by field name, so the name stays as written.
     */
    private String app_game_url;

    public String getApp_game_url() {
        return app_game_url;
    }

    public void setApp_game_url(String app_game_url) {
        this.app_game_url = app_game_url;
    }
}
