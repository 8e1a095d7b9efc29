package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCallback;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

/**
 * A step of an ad flow: it runs on the flow's context and reports once to the callback.
 */
public abstract class BaseComponent {
    public JSONObject config;

    public abstract void execute(FlowContext context, ComponentCallback callback, JSONObject config);

    public void onComplete(ComponentCallback callback, boolean success, ComponentError error, FlowContext context) {
        callback.onComplete(success, error, context);
    }
}
