/*
 * Helpers for showing mail attachments: an extension picks an icon, a file name yields its
 * extension, and a byte count becomes a readable size. getExtensionName returns its input
 * unchanged when no extension exists, so passing that result to getFileIcon gives the unknown icon
 * unless the whole name equals a listed extension.
 */
package com.drarezo.mail.helper;

import android.support.annotation.DrawableRes;

import com.drarezo.mail.R;

import java.text.DecimalFormat;

/**
 * 邮件附件处理工具类
 *
 */
public class AttachmentHelper {


    // 根据附件扩展名获取相应图标
    @DrawableRes
    public static int getFileIcon(String ext) {
        // Any extension not matched below, including an empty string, keeps this fallback icon.
        int icon = R.drawable.mc_file_unknown;
        // A switch on a null String would throw, so null returns the fallback first.
        if (ext == null) return icon;
        // Matching is exact and case-sensitive, so "PDF" or "Jpg" get the unknown icon; callers
        // lower-case first if they need otherwise.
        switch (ext) {
            case "rar":
                icon = R.drawable.mc_file_rar;
                break;
            case "zip":
                icon = R.drawable.mc_file_zip;
                break;
            case "txt":
            case "log":
                icon = R.drawable.mc_file_txt;
                break;
            case "html":
            case "htm":
                icon = R.drawable.mc_file_html;
                break;
            case "doc":
            case "docx":
            case "rtf":
            case "dot":
            case "wps":
            case "wpt":
                icon = R.drawable.mc_file_word;
                break;
            case "exe":
                icon = R.drawable.mc_file_exe;
                break;
            case "gif":
            case "jpg":
            case "jpeg":
            case "bmp":
            case "png":
                icon = R.drawable.mc_file_img;
                break;
            case "xls":
            case "xlsx":
            case "xlt":
            case "et":
            case "ett":
                icon = R.drawable.mc_file_excel;
                break;
            case "ppt":
            case "pptx":
            case "pps":
            case "pot":
            case "dps":
                icon = R.drawable.mc_file_ppt;
                break;
            case "3gp":
            case "rm":
            case "rmvb":
            case "wmv":
            case "avi":
            case "mp4":
            case "mpeg":
            case "mpg":
            case "m4v":
            case "mkv":
            case "mov":
                icon = R.drawable.mc_file_video;
                break;
            case "aac":
            case "mp3":
            case "wma":
            case "3gpp":
            case "ogg":
            case "wav":
            case "mid":
            case "midi":
            case "amr":
            case "amb":
                icon = R.drawable.mc_file_music;
                break;
            case "pdf":
                icon = R.drawable.mc_file_pdf;
                break;
            case "psd":
                icon = R.drawable.mc_file_ps;
                break;
            case "apk":
                icon = R.drawable.mc_file_apk;
                break;
            case "7z":
                icon = R.drawable.mc_file_7z;
                break;
            case "gz":
                icon = R.drawable.mc_file_gzip;
                break;
            case "ai":
                icon = R.drawable.mc_file_ai;
                break;
            case "tar":
                icon = R.drawable.mc_file_tar;
                break;

        }
        return icon;
    }

    // 根据文件名获取扩展名，无扩展名时原样返回
    public static String getExtensionName(String url) {
        // Null and empty input skip the search and come back as they are.
        if ((url != null) && (url.length() > 0)) {
            int dot = url.lastIndexOf('.');
            // Requiring the dot before the last character rejects a trailing dot: "report.pdf"
            // gives "pdf", but "archive." and "readme" are returned whole.
            if ((dot > -1) && (dot < (url.length() - 1))) {
                // Only the text after the last dot is kept, so "backup.tar.gz" gives "gz".
                return url.substring(dot + 1);
            }
        }
        return url;
    }

    // 计算文件大小
    public static String FormatFileSize(long fileS) {// 转换文件大小
        // The pattern always prints two decimals but no required integer digit, so 0.5 formats as
        // ".50" and 512 as "512.00".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Limits are powers of 1024 (1024, 1024², 1024³); for example 1536 fails the first test
        // and becomes 1536/1024 = 1.5, shown as "1.50K".
        if (fileS < 1024)
            fileSizeString = df.format((double) fileS) + "B";
        else if (fileS < 1048576)
            fileSizeString = df.format((double) fileS / 1024) + "K";
        else if (fileS < 1073741824)
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        else
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        // Sizes of 1024³ and up all use G, and negative sizes fall into the B branch.
        return fileSizeString;
    }

}
