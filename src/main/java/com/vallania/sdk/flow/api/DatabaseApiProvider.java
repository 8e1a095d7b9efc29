/*
 * Runs the flow's database requests, either on a new named thread or on the caller's own thread,
 * and reports each one through the callback. Only "insert" is handled: it stores an AdResponse's
 * type and JSON text as a new ad_response row and passes on the row id. The SQLite helper is built
 * lazily from ContextHolder's context on first use.
 */
package com.vallania.sdk.flow.api;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallania.sdk.base.common.ContextHolder;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.FlowContext;

/**
 * The flow's access to the SDK database vallania.db; "insert" stores an ad response in ad_response.
 */
public final class DatabaseApiProvider {
    private SQLiteOpenHelper helper;

    public void request(String method, Object data, Object args, FlowContext context, boolean async, ApiCallback callback) {
        Runnable work = () -> run(method, data, callback);
        if (async) {
            TaskExecutor.execute(work, "VallaniaDatabaseApi-" + method);
        } else {
            work.run();
        }
    }

    private void run(String method, Object data, ApiCallback callback) {
        long rowId;
        try {
            if (!"insert".equals(method)) {
                throw new IllegalArgumentException("unknown method: " + method);
            }
            // Data that is not an AdResponse fails this cast, and that exception reaches onFailure
            // like any other.
            AdResponse adResponse = (AdResponse) data;
            ContentValues values = new ContentValues();
            values.put("ad_type", adResponse.getAdType());
            values.put("body", adResponse.getJson().toString());
            // insertOrThrow raises SQLException instead of returning -1, so a failed insert also
            // ends in onFailure.
            rowId = getHelper().getWritableDatabase().insertOrThrow("ad_response", null, values);
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        // This call sits outside the try, so an exception thrown by onSuccess is not also reported
        // through onFailure.
        callback.onSuccess(rowId);
    }

    /**
     * Synchronized so that two concurrent async requests build only one helper.
     */
    private synchronized SQLiteOpenHelper getHelper() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(ContextHolder.getInstance().getContext(), "vallania.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE ad_response (id INTEGER PRIMARY KEY AUTOINCREMENT, ad_type TEXT, body TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }
}
