/*
 * Receives a component's completion: a success flag, an error that may be null, and the flow
 * context.
 */
package com.vallania.sdk.flow.executor;

import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentError;

public interface ComponentCallback {
    void onComplete(boolean success, ComponentError error, FlowContext context);
}
