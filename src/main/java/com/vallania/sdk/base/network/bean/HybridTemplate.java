package com.vallania.sdk.base.network.bean;

import org.json.JSONObject;

/**
 * The web template of a hybrid ad.
 */
public final class HybridTemplate {
    public String htmlZipUrl;

    public HybridTemplate(JSONObject json) {
        this.htmlZipUrl = json.isNull("htmlZipUrl") ? null : json.optString("htmlZipUrl");
    }
}
