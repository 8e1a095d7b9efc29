package com.vallania.sdk.flow.context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The values that the components of one flow share.
 */
public final class FlowContext {
    private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
