package com.vallania.sdk.base.common.download.utils;

import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public final class DownloadUtils {

    /**
     * Splits the url's path: "path" is its folders without a leading slash, ending in "/" when not
     * empty; "name" is its last segment, empty for a url ending in "/".
     */
    public static HashMap<String, String> parseUrl(String url) {
        String urlPath = Uri.parse(url).getPath();
        if (urlPath == null) {
            urlPath = "";
        }
        int slash = urlPath.lastIndexOf('/');
        String path = urlPath.substring(0, slash + 1);
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("path", path);
        params.put("name", urlPath.substring(slash + 1));
        return params;
    }

    public static void updateAccessTime(File file) {
        file.setLastModified(System.currentTimeMillis());
    }
}
