package com.vallania.sdk.track;

import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.FlowContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named event about an ad response (which may be null) in a flow, with its parameters.
 */
public final class TrackEvent {
    private final AdResponse adResponse;
    private final String name;
    private final Map<String, String> params = new LinkedHashMap<>();

    public TrackEvent(AdResponse adResponse, FlowContext context, String name) {
        this.adResponse = adResponse;
        this.name = name;
    }

    public TrackEvent addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + ", adType=" + (adResponse == null ? null : adResponse.getAdType()) + ", params=" + params;
    }
}
