/*
 * Holds app-wide storage paths, app version data and server URLs in static fields, and builds file
 * paths and URLs from them. init must run first with a Context: it chooses external or internal
 * storage, then fills PACKAGE_PATH, the download, chat-temp and cache directories, and the www
 * paths derived from PACKAGE_PATH. initUrl later sets the server root and the download URL
 * template that getDownloadUrl formats. The module path helpers only concatenate strings onto
 * PACKAGE_PATH, so before init their results begin with "null".
 */
package com.branoro.common.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;

import java.io.File;

public class URL {
    /**
     * 在SDCard根目录或程序内部的存储目录下创建的文件夹
     */
    public static String FOLDER_NAME = "MideaDownload";

    /**
     * SDCard优先的程序存储目录路径
     */
    public static String PACKAGE_PATH = null;
    /**
     * 静态页面的www目录
     */
    public static String WWW_PATH = null;
    /**
     * Set by init to PACKAGE_PATH + "/www/www", one level below WWW_PATH.
     */
    public static String CORDOVA_PATH = null;

    /**
     * APP版本号
     */
    public static String APP_VERSION = null;
    /**
     * APP build号
     */
    public static int APP_BUILD = 0;
    /**
     * APP 包名
     */
    public static String APP_PACKAGE_NAME = null;

    /**
     * 文件下载url（消息文本、图片、语音文件路径）
     */
    public static String FILES = null;

    /**
     * 服务器根url(包含context)
     */
    public static String ROOT_URL = null;

    /**
     * 下载文件目录
     */
    public static String DOWNLOAD_FILES_PATH = null;
    /**
     * 发送的聊天文件暂存到该目录
     */
    public static String CHAT_SEND_TEMP_FILE = null;

    /**
     * Set by init to the external cache directory when SD use is allowed and that directory
     * exists, otherwise the internal cache directory.
     */
    public static String CACHE_PATH = null ;

    /**
     * 初始化应用存储目录，默认优先使用SDCard
     * @param context
     */
    public static void init(Context context) {
        init(context, true);
    }

    /**
     * 初始化应用存储目录
     * @param context
     * @param useSDCard 配置是否优先使用SDCard作为存储设备
     */
    public static void init(Context context, boolean useSDCard) {
        if (context != null) {
            APP_PACKAGE_NAME = context.getPackageName();
            APP_VERSION = SystemUtil.getVersionName(context);
            APP_BUILD = SystemUtil.getVersionCode(context);

            // True only when the caller allows SD use and the external storage state is
            // MEDIA_MOUNTED.
            boolean sdEnable = false;
            //检查SDCard是否读取
            if (useSDCard && Environment.getExternalStorageState().
                    equals(Environment.MEDIA_MOUNTED)) {
                sdEnable = true;
            }
            File downFileDir = null;
            File dir = null;
            try {
                //使用手机内部存储
                if (!sdEnable) {
                    dir = context.getFilesDir();
                    downFileDir = new File(context.getCacheDir() + File.separator + FOLDER_NAME);
                } else {
                    //优先使用sdcard存储，不可用时退回内部存储
                    dir = context.getExternalFilesDir(null);
                    // getExternalCacheDir can return null when external storage is unavailable, so
                    // the download folder then falls back to the internal cache, e.g. <internal
                    // cache>/FOLDER_NAME.
                    File extCacheDir = context.getExternalCacheDir();
                    downFileDir = new File((extCacheDir != null ? extCacheDir : context.getCacheDir()) + File.separator + FOLDER_NAME);
                    // getExternalFilesDir can also return null, in which case the internal files
                    // directory is used instead.
                    if (dir == null) {
                        dir = context.getFilesDir();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                // Runs even after an exception in the try block; if dir was never set,
                // PACKAGE_PATH falls back to the internal files directory.
                if (dir != null) {
                    PACKAGE_PATH = dir.getPath();
                } else {
                    PACKAGE_PATH = context.getFilesDir().getPath();
                }

                //若下载目录不存在，创建下载目录
                if (!downFileDir.exists()) {
                    // mkdirs also creates any missing parent directories of the download folder.
                    downFileDir.mkdirs();
                }
                //设置下载目录
                DOWNLOAD_FILES_PATH = downFileDir.getPath();

                //聊天文件暂存目录
                File chatTempDir = new File(DOWNLOAD_FILES_PATH, "chatTemp");
                if (!chatTempDir.exists()) {
                    chatTempDir.mkdirs();
                }
                CHAT_SEND_TEMP_FILE = chatTempDir.getPath();
            }
            
            CACHE_PATH = sdEnable && context.getExternalCacheDir() != null ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();

            WWW_PATH = PACKAGE_PATH + "/www";

            CORDOVA_PATH = PACKAGE_PATH + "/www/www";
        }

    }

    //登录后需要初始化的URL
    public static void initUrl(String base_ws) {
        // FILES keeps one %s slot that getDownloadUrl fills with a file id.
        ROOT_URL = base_ws;

        FILES = base_ws + "/mapservice/files/down/%s";
    }

    /**
     * 获取fileId的下载地址
     *
     * @param fileId
     * @return
     */
    public static String getDownloadUrl(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            fileId = "";
        }  else if (!fileId.startsWith("http")) {
            fileId = String.format(URL.FILES, fileId);
        }

        return fileId;
    }

    /**
     * 获取解压后模块的地址(绝对路径)
     * <p/>
     * 例如/data/data/com.branoro.mi.assistant/files/www/status
     *
     * @param modulePath 为空 返回www路径地址
     * @return
     */
    public static String getModulePath(String modulePath) {
        // An empty modulePath gives PACKAGE_PATH + "/www/", which is WWW_PATH with a trailing
        // slash.
        return PACKAGE_PATH + "/www/" + modulePath;
    }

    /**
     * 获取模块的zip地址(绝对路径)
     * <p/>
     * 例如/data/data/com.branoro.mi.assistant/files/status.zip
     *
     * @param modulePath 模块路径
     * @param version    模块版本号
     * @return
     */
    public static String getModuleZipPath(String modulePath, String version) {
        // For modulePath "status" and version "1.2" this gives PACKAGE_PATH/status_1.2.zip.
        return PACKAGE_PATH + "/" + modulePath + "_" + version + ".zip";
    }

    /**
     * 获取模块的原生程序地址(绝对路径)
     * <p/>
     * 例如/data/data/com.branoro.mi.assistant/files/status.apk
     *
     * @param modulePath 模块路径
     * @param version    模块版本号
     * @return
     */
    public static String getModuleNativePath(String modulePath, String version) {
        return PACKAGE_PATH + "/" + modulePath + "_" + version + ".apk";
    }

    /**
     * Unlike getModuleNativePath, the file sits in a "plugin" subfolder and carries no version in
     * its name.
     */
    public static String getApkPath(String modulePath) {
        return PACKAGE_PATH + "/plugin/" + modulePath + ".apk";
    }

    /**
     * 获取模块的URI地址
     *
     * @param modulePath 模块的文件名
     * @return
     */
    public static String getSDFile(String modulePath) {
        String result = "file://" + getModulePath(modulePath) + "/index.html";
        MLog.i("getSDFile",result);
        return result;
    }
public static String getSDFile(String modulePath ,String h5File) {
        // h5File is appended with no separator, so it must start with "/" to point inside the
        // module folder.
        String result = "file://" + getModulePath(modulePath) + h5File;
    MLog.i("getSDFile",result);
        return result;
    }



    /**
     * 检查SDCard是否可用
     *
     * @return
     */
    public static boolean isSDCardPresent() {
        // Same mounted-state check init uses, but without the useSDCard switch.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

}
