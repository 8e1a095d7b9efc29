/*
 * Extracts a zip file entry by entry into a target folder, and rejects any entry whose resolved
 * path lands outside that folder.
 */
package com.vallania.sdk.base.common.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

    /**
     * Extracts every entry of the zip into dir; an entry whose path leaves dir stops the extraction.
     */
    public static void unzip(File zip, File dir) throws IOException {
        // The trailing separator stops a sibling folder such as /c/out2 from passing the prefix
        // check for /c/out.
        String dirPath = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical resolution collapses "..", so "../evil.txt" resolves beside dir and
                // throws; entries extracted before it stay on disk.
                if (!target.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("entry " + entry.getName() + " is outside of the target dir");
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry may arrive before its folder entry, or with none at all, so its
                // parent folders are created here.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
