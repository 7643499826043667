/*
 * Routes a link string to an in-app web page or to a widget. An http URL without
 * mc_widget_identifier opens directly. Any other string is first checked for an sms_login action.
 * It is then searched for a widget identifier and optional extras, taken from an http URL's query
 * parameter, a mcwidgetidentifier: prefix or a JSON body. getMimeTypeByUrl separately maps a URL's
 * trailing extension to a MIME type.
 */
package com.drarezo.decorate

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.branoro.common.sdk.log.MLog
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean

import org.json.JSONObject

fun toWeb(url: String, context: Context) {
    if (url.startsWith("http") && !url.contains("mc_widget_identifier")) {
        WebHelper.intent(context).from(From.WEB_NO_TITLE).url(url).start()
    } else {
        // A JSON body whose action is sms_login starts the activity named by the package plus
        // .SmsLoginActivity and returns. Any parse failure here is ignored and the widget lookup
        // runs instead.
        if (url.contains("action")) {
            try {
                val json = JSONObject(url)
                val action = json.opt("action")
                if ("sms_login" == action) {
                    val intent = Intent(context.getPackageName() + ".SmsLoginActivity")
                    context.startActivity(intent)
                    return
                }
            } catch (e: Exception) {
            }

        }

        var identifier :String ? = null
        var h5ExtraStr :String ? = null
        try {
            if (url.startsWith("http")) {
                val jsonObject = JSONObject(PluginBean.getQueryParam(url))
                identifier = jsonObject.optString("mc_widget_identifier")
                h5ExtraStr = jsonObject.optString("extras")
            } else if (url.startsWith("mcwidgetidentifier:")) {
                // For mcwidgetidentifier:abc the split gives [mcwidgetidentifier, abc], so
                // identifier becomes abc and no extras are read.
                val args = url.split(":")
                if (args.size >= 2) {
                    identifier = args[1]
                }
            } else {
                val jsonObject = JSONObject(url)
                identifier = jsonObject.optString("mc_widget_identifier")
                h5ExtraStr = jsonObject.optString("extras")
            }
        } catch (e: Exception) {
            MLog.e(e)
        }

        // Extras are stored even when no identifier follows. Without an identifier, nothing is
        // launched.
        if (!TextUtils.isEmpty(h5ExtraStr)) {
            PluginBean.getInstance(context).setExtrasStr(h5ExtraStr)
        }

        if (!TextUtils.isEmpty(identifier)) {
            WebHelper.intent(context).from(From.MAIN).identifier(identifier).start()
        }
    }
}

object WebLinkHelper {

    /**
     * 通过url截取后缀,得到文件类型
     */
    fun getMimeTypeByUrl(url: String): String? {
        var mimeType: String? = null
        try {
            // With no dot, lastIndexOf returns -1 and the whole string is used. Example:
            // a/f.pdf&x=1 gives pdf&x=1, then pdf after the & split. Unlisted extensions leave
            // null.
            var extensionRaw = url.substring(url.lastIndexOf(".") + 1)
            //去掉&之后的尾缀
            if (extensionRaw.contains("&")) {
                extensionRaw = extensionRaw.split("&")[0]
            }
            when (extensionRaw) {
                "txt" -> mimeType = "application/text"
                "doc", "docx" -> mimeType = "application/msword"
                "ppt", "pot", "pps", "pptx" -> mimeType = "application/vnd.ms-powerpoint"
                "xls", "xlt", "xlm", "xlc", "xla", "xlw", "xlsx" -> mimeType = "application/vnd.ms-excel"
                "pdf" -> mimeType = "application/pdf"
                "bmp", "png", "gif", "jpg", "jpe", "jpeg", "tif", "tiff" -> mimeType = "application/image"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mimeType
    }
}
