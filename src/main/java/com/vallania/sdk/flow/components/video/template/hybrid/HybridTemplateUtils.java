package com.vallania.sdk.flow.components.video.template.hybrid;

import android.text.TextUtils;

import com.vallania.sdk.base.network.AdResponse;

public final class HybridTemplateUtils {

    /**
     * A response is web only when it has a hybrid template and no media file.
     */
    public static boolean isWebOnly(AdResponse adResponse) {
        return adResponse.getHybridTemplate() != null && TextUtils.isEmpty(adResponse.getMediaFile());
    }
}
