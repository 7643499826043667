package com.drarezo.decorate

object WebLinkHelper {

    /**
     * 通过url截取后缀,得到文件类型
     */
    fun getMimeTypeByUrl(url: String): String? {
        var mimeType: String? = null
        try {
            // With no dot, lastIndexOf gives -1, so the whole url is treated as the extension.
            var extensionRaw = url.substring(url.lastIndexOf(".") + 1)
            //去掉&之后的尾缀
            if (extensionRaw.contains("&")) {
                // For example, "a.pdf&x=1" gives "pdf".
                extensionRaw = extensionRaw.split("&")[0]
            }
            // Matching is case-sensitive, and any other extension leaves the result null.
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
