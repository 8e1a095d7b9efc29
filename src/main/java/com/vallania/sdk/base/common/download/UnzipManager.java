/*
 * Extracts a downloaded zip into a per-URL directory under the cache's unzip root, and serialises
 * work on the same URL with a reference-counted lock kept in lockMap. unzip resolves the target
 * through getUnzipDir and returns early on a cache hit. Otherwise it checks the zip signature,
 * extracts into a sibling .tmp directory and renames that into place, so a reader never sees a
 * half-written target. On success it refreshes the directory's access time and deletes the
 * original download cache entry. Every outcome is an UnzipResult carrying a success flag, an error
 * code, a message and the target directory where one could be computed.
 */
package com.vallania.sdk.base.common.download;

import android.net.Uri;
import android.text.TextUtils;

import com.vallania.sdk.base.common.download.utils.DownloadUtils;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.StringHashUtils;
import com.vallania.sdk.base.common.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ZIP 解压管理类
 */
public final class UnzipManager {

    public static final UnzipManager sharedInstance = new UnzipManager(); // 单例实例
    /**
     * Entries are only added or removed while holding this map's monitor, so refCount and map
     * membership change together; an entry lives while some unzip call holds or waits on it.
     */
    public final ConcurrentHashMap<String, UnzipLock> lockMap = new ConcurrentHashMap<>(); // 解压锁 map

    /**
     * 解压 zip 文件（同步方法）
     *
     * @param url    解压的 url
     * @param zipFile zip 文件
     * @return 解压结果
     */
    public final UnzipResult unzip(String url, File zipFile) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] unzip start, url=" + url + ", zipFile=" + zipFile);

        // 参数校验
        if (TextUtils.isEmpty(url)) {
            return new UnzipResult(false, "URL_EMPTY", "url is empty", null);
        }
        if (!zipFile.exists() || !zipFile.isFile()) {
            // The target directory is still computed here so the failed result can name where the
            // content would have gone.
            File targetDir = getUnzipDir(url);
            return new UnzipResult(false, "ZIP_FILE_INVALID", "zip file is invalid", targetDir);
        }

        // 获取或创建该 url 的锁
        UnzipLock lock;
        // Lookup, creation and the refCount increment share one monitor, so a concurrent
        // releaseLock cannot drop the entry between get and increment; callers with an equal url
        // share one UnzipLock.
        synchronized (lockMap) {
            lock = lockMap.get(url);
            if (lock == null) {
                lock = new UnzipLock();
                lockMap.put(url, lock);
            }
            lock.refCount++;
        }

        // Held for the whole extraction, so only one thread per url touches the target and temp
        // directories at a time, while different urls proceed in parallel.
        lock.lock.lock(); // 获取该 url 的锁
        try {
            // 解压目标目录
            File unzipDir = getUnzipDir(url);
            if (unzipDir == null) {
                return new UnzipResult(false, "UNZIP_DIR_UNAVAILABLE", "unzip target dir is unavailable", null);
            }

            // 解压前再次判断缓存
            if (hasEntries(unzipDir)) {
                // 更新缓存访问时间
                DownloadUtils.updateAccessTime(unzipDir);
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] unzip cache hit, dir=" + unzipDir);
                // A cache hit counts as success too, so the downloaded copy is removed exactly as
                // after a fresh extraction.
                deleteDownloadCache(url);
                return new UnzipResult(true, null, null, unzipDir);
            }

            // zip 格式校验
            if (!isZipFile(zipFile)) {
                // 非 zip 文件，清理可能存在的不完整解压目录
                if (unzipDir.exists()) {
                    // hasEntries was false, so anything here is empty or not a directory; clearing
                    // it keeps the failed state from lingering.
                    deleteRecursively(unzipDir);
                }
                return new UnzipResult(false, "ZIP_FORMAT_INVALID", "file is not a zip", unzipDir);
            }

            // 使用临时目录进行解压
            File tempDir = new File(unzipDir.getAbsolutePath() + ".tmp");
            // Example: target unzip/a/b uses temp unzip/a/b.tmp; a leftover temp from an
            // interrupted run is wiped so stale entries never mix into the new extraction.
            if (tempDir.exists()) {
                deleteRecursively(tempDir); // 清理可能存在的临时目录
            }
            if (!tempDir.exists() && !tempDir.mkdirs()) {
                return new UnzipResult(false, "UNZIP_DIR_UNAVAILABLE", "create temp unzip dir failed", unzipDir);
            }

            // 解压到临时目录
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] unzip file to temp dir, tempDir=" + tempDir + ", targetDir=" + unzipDir);

            try {
                ZipUtils.unzip(zipFile, tempDir); // 解压
            } catch (Exception unzipEx) {
                // 解压异常，清理临时目录
                if (tempDir.exists()) {
                    deleteRecursively(tempDir);
                }
                String errorCode = "UNZIP_FAILED";
                String unzipExMsg = unzipEx.getMessage();
                // Only the message text separates a path-escape rejection from other failures: a
                // message containing that phrase becomes ZIP_SECURITY_BLOCKED, anything else stays
                // UNZIP_FAILED.
                if (!TextUtils.isEmpty(unzipExMsg) && unzipExMsg.contains("outside of the target dir")) {
                    errorCode = "ZIP_SECURITY_BLOCKED";
                }
                String errorMsg = "unzip failed: " + unzipEx.getMessage();
                return new UnzipResult(false, errorCode, errorMsg, unzipDir);
            }

            // 判断解压到临时目录后是否有内容
            if (!hasEntries(tempDir)) {
                // 解压后无内容，清理临时目录
                if (tempDir.exists()) {
                    deleteRecursively(tempDir);
                }
                // 清理目标目录（如果存在但无效）
                if (unzipDir.exists()) {
                    // An archive that extracts to nothing is treated as invalid, and any existing
                    // target is removed with it.
                    deleteRecursively(unzipDir);
                }
                return new UnzipResult(false, "ZIP_FORMAT_INVALID", "zip has no valid content", unzipDir);
            }

            // 将临时目录重命名为目标目录
            // 先删除目标目录（如果存在）
            if (unzipDir.exists()) {
                // The old target is cleared so the rename moves the temp directory into a free
                // slot; the per-url lock keeps other unzip calls from seeing the gap.
                deleteRecursively(unzipDir);
            }
            // 确保父目录存在
            File parentDir = unzipDir.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                // Needed for nested targets such as local/{name} or a multi-segment http path,
                // whose parents may not exist yet.
                parentDir.mkdirs();
            }
            // 重命名临时目录为目标目录
            if (!tempDir.renameTo(unzipDir)) {
                // 重命名失败，清理临时目录
                if (tempDir.exists()) {
                    deleteRecursively(tempDir);
                }
                // On rename failure the old target is already gone, so the caller gets a failure
                // with no content left at the target.
                return new UnzipResult(false, "UNZIP_FAILED", "rename temp unzip dir failed", unzipDir);
            }

            // 更新缓存访问时间
            DownloadUtils.updateAccessTime(unzipDir);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] unzip success, dir=" + unzipDir);
            deleteDownloadCache(url);
            return new UnzipResult(true, null, null, unzipDir);
        } catch (Exception e) {
            // Catches anything not handled above; the target is recomputed because unzipDir is out
            // of scope here.
            String exMsg = "unzip exception: " + e.getMessage();
            File debugUnzipDir = getUnzipDir(url);
            return new UnzipResult(false, "UNZIP_FAILED", exMsg, debugUnzipDir);
        } finally {
            // 解锁并清理（确保锁一定释放）
            try {
                // Guarded so a failing unlock can never skip releaseLock, which would leave
                // refCount too high and the entry stuck in lockMap.
                lock.lock.unlock();
            } catch (Exception ignored) {

            }
            releaseLock(url, lock);
        }
    }

    /**
     * 删除下载成功后的缓存
     * @param url 下载 URL
     */
    public static void deleteDownloadCache(String url) {
        try {
            // Failures are only logged, so cache cleanup never turns a successful unzip into an
            // error.
            FileCache.deleteCache(url);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] delete download cache after unzip success, url=" + url);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] delete download cache failed: " + e + ", url=" + url);
        }
    }

    /**
     * 释放锁（当引用计数为 0 时从 map 中移除）
     *
     * @param url 解压的 url
     * @param lock 解压锁
     */
    public final void releaseLock(String url, UnzipLock lock) {
        // unzip returns before creating a lock when url is empty, so there is nothing to release.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (lockMap) {
            lock.refCount--;
            // The identity check stops a stale lock from removing a newer entry under the same
            // url; once removed, the next unzip for this url creates a fresh lock.
            if (lock.refCount <= 0 && lockMap.get(url) == lock) {
                lockMap.remove(url);
            }
        }
    }

    /**
     * 获取解压根目录
     *
     * @return 解压根目录
     */
    public static File getRootDir() {
        try {
            // Returns null whenever the cache dir is missing, the unzip folder cannot be created
            // or anything throws, and every caller treats null as unavailable.
            File cacheDir = FileCache.getCacheDir();
            if (cacheDir == null) {
                return null;
            }
            File rootDir = new File(cacheDir, "unzip");
            if (!rootDir.exists() && !rootDir.mkdirs()) {
                return null;
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] getRootDir, dir=" + rootDir.getAbsolutePath());
            return rootDir;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] getRootDir failed: " + e);
            return null;
        }
    }

    /**
     * 获取解压目录
     * 规则：
     * - 远程短链接（http协议）：解压目录为 {path}{name}，与下载目录规则一致
     * - 本地路径（包括APK路径等）：解压目录 = "local/{fileName}_{hash}"。fileName为去掉query参数的路径本身的文件名
     *
     * 解压目录需位于根目录内，否则返回 null。
     */
    public static File getUnzipDir(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File rootDir;
        File unzipDir;
        try {
            rootDir = getRootDir();
            if (rootDir == null) {
                return null;
            }

            // 判断是远程短链接还是本地路径
            boolean isRemoteShortLink = url.startsWith("http");

            if (isRemoteShortLink) {
                // 远程短链接：解析path和name
                // 使用DownloadUtils.parseUrl()获取path和name（与下载目录规则一致）
                HashMap<String, String> params = DownloadUtils.parseUrl(url);
                String path = params.get("path");
                String name = params.get("name");

                // A url without a name gives no directory, which makes unzip fail with
                // UNZIP_DIR_UNAVAILABLE.
                if (TextUtils.isEmpty(name)) {
                    return null;
                }

                // 解压目录路径：{rootDir}/{path}{name}
                String dirPath = path == null ? "" : path;
                String dirName = name != null ? name : "";
                // Path and name are joined without a separator: path a/b/ and name c give
                // {root}/a/b/c.
                unzipDir = new File(rootDir, dirPath.concat(dirName));
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] getUnzipDir for http url, path=" + path + ", name=" + name + ", dir=" + unzipDir);
            } else {
                // 本地路径（包括APK路径等）：解压目录 = "local/{fileName}_{hash}"
                // 解析去掉query参数的路径
                String pathWithoutQuery;
                String fileName = null;
                try {
                    // Any parse failure or empty path leaves fileName null, and the method returns
                    // null below.
                    Uri uri = Uri.parse(url);
                    pathWithoutQuery = uri.getPath();
                    if (!TextUtils.isEmpty(pathWithoutQuery)) {
                        fileName = new File(pathWithoutQuery).getName();
                    }
                } catch (Exception ignored) {

                }
                if (TextUtils.isEmpty(fileName)) {
                    return null;
                }

                // 本地路径：{rootDir}/local/{fileName}_{hash(url)}
                unzipDir = new File(new File(rootDir, "local"), fileName + "_" + StringHashUtils.hash(url));
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] getUnzipDir for local url, name=" + fileName + ", dir=" + unzipDir);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[UnzipManager] getUnzipDir failed: " + e + ", url=" + url);
            return null;
        }

        // 基于 canonical path 校验解压目录，阻断目录穿越
        try {
            // Canonical paths resolve .. segments, so a path or name that escapes the root yields
            // null; the separator suffix stops a sibling such as unzip2 passing the prefix test.
            String dirCanonicalPath = unzipDir.getCanonicalPath();
            String rootCanonicalPath = rootDir.getCanonicalPath();
            if (!dirCanonicalPath.equals(rootCanonicalPath) && !dirCanonicalPath.startsWith(rootCanonicalPath + File.separator)) {
                return null;
            }
            return unzipDir;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 检查文件是否是有效的 ZIP 文件
     */
    public static boolean isZipFile(File file) {
        try {
            // Reads only the first four bytes; a missing, unreadable or shorter file returns
            // false.
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] header = new byte[4];
                int bytesRead = fis.read(header);
                if (bytesRead < 4) {
                    return false;
                }

                // The file passes only when the first two bytes match and the third and fourth
                // bytes each fall in their listed sets, checked independently of each other.
                if (header[0] == 0x50 && header[1] == 0x4B) {
                    // ZIP 文件头签名
                    if ((header[2] == 0x03 || header[2] == 0x05 || header[2] == 0x07) &&
                        (header[3] == 0x04 || header[3] == 0x06 || header[3] == 0x08)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断目录是否存在且包含内容
     */
    public static boolean hasEntries(File dir) {
        try {
            if (dir == null || !dir.exists()) {
                return false;
            }
            if (!dir.isDirectory()) {
                return false;
            }
            File[] files = dir.listFiles();
            // listFiles returns null on an I/O error, which counts here as having no entries.
            return files != null && files.length > 0;
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * 删除文件/目录（递归）
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first, depth-first, because File.delete cannot remove a non-empty directory;
        // failed deletes are ignored, so part of the tree may remain.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        // 最后删除自身
        file.delete();
    }
}
