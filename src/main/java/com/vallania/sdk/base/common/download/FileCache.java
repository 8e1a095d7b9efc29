package com.vallania.sdk.base.common.download;

import android.content.Context;

import com.vallania.sdk.base.common.ContextHolder;
import com.vallania.sdk.base.common.download.utils.DownloadUtils;

import java.io.File;
import java.util.HashMap;

/**
 * The SDK's file cache: a downloaded url lies at {cache}/download/{path}{name}.
 */
public final class FileCache {

    /**
     * The folder "vallania" in the app's cache dir, created when missing; null without a context.
     */
    public static File getCacheDir() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "vallania");
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes the downloaded file of the url, if there is one.
     */
    public static void deleteCache(String url) {
        File cacheDir = getCacheDir();
        if (cacheDir == null) {
            return;
        }
        HashMap<String, String> params = DownloadUtils.parseUrl(url);
        File file = new File(new File(cacheDir, "download"), params.get("path") + params.get("name"));
        if (file.isFile()) {
            file.delete();
        }
    }
}
