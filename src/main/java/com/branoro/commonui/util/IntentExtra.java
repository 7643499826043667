/*
 * Collects the string keys used to put and read Intent extras shared between screens, covering
 * gallery picking, group and user choice, widget info, plugin launches and QR-code scan results.
 * Sender and receiver must use the same constant, since the value is the literal extra name.
 */
package com.branoro.commonui.util;

public class IntentExtra {

    // Intent Key
    public static final String EXTRA_GALLERY_FILES = "files";
    public static final String EXTRA_GALLERY_ORIGINAL = "original";
    public static final String EXTRA_GALLERY_LIMIT = "limit";
    public static final String EXTRA_ISCOMPERESELECT = "isCompereselect";
    public static final String EXTRA_GROUP_NAME = "group_name";
    public static final String EXTRA_UIDS = "uids";
    public static final String EXTRA_UIDS_JSON = "uids_identifier_json";
    public static final String EXTRA_WIGET_INFO = "widgetInfo";
    public static final String EXTRA_CHOOSE_RESULT = "EXTRA_CHOOSE_RESULT";
    public static final String EXTRA_CHOOSE_USER = "EXTRA_CHOOSE_USER";
    public static final String EXTRA_GALLERY_OPTIONS_MENU_TITLE = "options_menu_title"; //选择原图选项（相册）

    /**
     * Each key string must stay distinct, because two constants with the same value would
     * overwrite each other in one Intent.
     */
    public static final String EXTRA_FROM_COMMON_PLUGING = "EXTRA_FROM_COMMON_PLUGING";

    /**
     *  是否显示 原图选项
     */
    public static final String EXTRA_GALLERY_SHOW_ORIGINAL_BOX = "show_original_box";

    /**
     *  相册界面选择的图片集合
     */
    public static final String EXTRA_GALLERY_SELECTED_GALLERY = "selected_gallery";

    /**
     *  二维码扫描类型
     */
    public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";

    /**
     *  二维码内容
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";

}
