/*
 * Tests UnzipManager against a real file cache. A first unzip extracts into a folder derived from
 * the url and deletes the zip, and a second unzip reuses that folder. Bad urls, missing files,
 * non-zip data, empty zips and entries that escape the folder each give their own error code and
 * leave no files behind.
 */
package com.vallania.sdk.base.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallania.sdk.base.common.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnzipManagerTest {
    private static final String URL = "https://cdn.example.com/ads/42/creative.zip";
    private File cache;

    @Before
    public void setUp() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vallania");
    }

    /** Writes a zip of name/content pairs where the download cache keeps the url's file. */
    private File download(String... entries) throws IOException {
        // Mirrors FileCache's download/{path}{name} layout, where parseUrl splits URL's path into
        // "ads/42/" and "creative.zip".
        File zip = new File(cache, "download/ads/42/creative.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Arguments alternate name and content, so a call with no arguments writes a zip with
            // no entries.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipsIntoUrlFolderThenHitsCache() throws IOException {
        File zip = download("index.html", "<html/>", "js/app.js", "run()");
        UnzipResult result = UnzipManager.sharedInstance.unzip(URL, zip);
        assertTrue(result.message, result.success);
        assertEquals(new File(cache, "unzip/ads/42/creative.zip"), result.dir);
        assertEquals("<html/>", read(new File(result.dir, "index.html")));
        assertEquals("run()", read(new File(result.dir, "js/app.js")));
        // A successful unzip consumes the downloaded zip.
        assertFalse(zip.exists());

        zip = download("index.html", "changed");
        UnzipResult again = UnzipManager.sharedInstance.unzip(URL, zip);
        assertTrue(again.success);
        assertEquals(result.dir, again.dir);
        // The old content survives, so the existing folder is reused and the changed zip is not
        // extracted, yet the zip is still deleted.
        assertEquals("<html/>", read(new File(again.dir, "index.html")));
        assertFalse(zip.exists());
        // No per-url lock entry outlives the calls.
        assertTrue(UnzipManager.sharedInstance.lockMap.isEmpty());
    }

    @Test
    public void localPathGoesToNameAndHashFolder() throws IOException {
        // A url with no scheme goes under unzip/local, in a folder named after the file plus a
        // 32-character hex suffix.
        String url = "/data/app/x/base.apk!/assets/creative.zip";
        UnzipResult result = UnzipManager.sharedInstance.unzip(url, download("a.txt", "a"));
        assertTrue(result.success);
        assertEquals(new File(cache, "unzip/local/creative.zip_3916110decb8d24cf13db54aacb9cbcb"), result.dir);
        assertEquals("a", read(new File(result.dir, "a.txt")));
    }

    @Test
    public void rejectsBadUrlsAndMissingZip() throws IOException {
        File zip = download("a.txt", "a");
        assertEquals("URL_EMPTY", UnzipManager.sharedInstance.unzip("", zip).errorCode);
        assertEquals("ZIP_FILE_INVALID", UnzipManager.sharedInstance.unzip(URL, new File(cache, "none.zip")).errorCode);
        // parseUrl gives an empty name for a url that ends in "/", so no folder can be derived and
        // dir stays null.
        UnzipResult folderUrl = UnzipManager.sharedInstance.unzip("https://cdn.example.com/ads/", zip);
        assertEquals("UNZIP_DIR_UNAVAILABLE", folderUrl.errorCode);
        assertNull(folderUrl.dir);
        // Here parseUrl yields the path "../../../", which would climb out of the cache, so this
        // url is refused the same way.
        assertEquals("UNZIP_DIR_UNAVAILABLE", UnzipManager.sharedInstance.unzip("https://cdn.example.com/../../../x.zip", zip).errorCode);
        // None of the rejections touches the downloaded zip.
        assertTrue(zip.exists());
    }

    @Test
    public void rejectsBadArchivesLeavingNothingBehind() throws IOException {
        File notZip = new File(cache, "download/ads/42/creative.zip");
        notZip.getParentFile().mkdirs();
        Files.write(notZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        UnzipResult result = UnzipManager.sharedInstance.unzip(URL, notZip);
        assertEquals("ZIP_FORMAT_INVALID", result.errorCode);
        // The failed extraction leaves no target folder.
        assertFalse(result.dir.exists());

        UnzipResult empty = UnzipManager.sharedInstance.unzip(URL, download());
        assertEquals("ZIP_FORMAT_INVALID", empty.errorCode);
        // A zip with no entries fails with its own message.
        assertEquals("zip has no valid content", empty.message);

        // This entry resolves outside the target folder, and neither the escaped file, a ".tmp"
        // sibling of the folder nor the folder itself may remain.
        UnzipResult evil = UnzipManager.sharedInstance.unzip(URL, download("../evil.txt", "x"));
        assertEquals("ZIP_SECURITY_BLOCKED", evil.errorCode);
        assertFalse(new File(cache, "unzip/ads/42/evil.txt").exists());
        assertFalse(new File(evil.dir.getPath() + ".tmp").exists());
        assertFalse(evil.dir.exists());
    }
}
