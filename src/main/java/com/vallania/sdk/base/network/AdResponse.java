/*
 * Wraps an ad response JSON object, reading adType, mediaFile and the optional hybridTemplate once
 * at construction and keeping the raw JSON.
 */
package com.vallania.sdk.base.network;

import com.vallania.sdk.base.network.bean.HybridTemplate;

import org.json.JSONObject;

/**
 * An ad response read from its JSON; verification rules walk its field names.
 */
public final class AdResponse {
    private final JSONObject json;
    private final String adType;
    private final String mediaFile;
    private final HybridTemplate hybridTemplate;

    public AdResponse(JSONObject json) {
        this.json = json;
        // Checking isNull first makes a missing or JSON-null key give Java null instead of the
        // "null" or empty string that optString returns.
        this.adType = json.isNull("adType") ? null : json.optString("adType");
        this.mediaFile = json.isNull("mediaFile") ? null : json.optString("mediaFile");
        // optJSONObject gives null for a missing or non-object value, and then hybridTemplate
        // stays null.
        JSONObject template = json.optJSONObject("hybridTemplate");
        this.hybridTemplate = template == null ? null : new HybridTemplate(template);
    }

    public JSONObject getJson() {
        return json;
    }

    public String getAdType() {
        return adType;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public HybridTemplate getHybridTemplate() {
        return hybridTemplate;
    }
}
