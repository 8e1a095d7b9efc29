/*
 * Receives the one outcome of each DatabaseApiProvider request, either its result or its error.
 */
package com.vallania.sdk.flow.api;

public interface ApiCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
