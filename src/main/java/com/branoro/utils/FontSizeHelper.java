package com.branoro.utils;

import com.branoro.bean.ConfigBean;
import com.branoro.connect.R;

/**
 * The text size the user picked in the settings. It is kept in the config store, and the chat
 * text is drawn at the size of the chosen step.
 */
public class FontSizeHelper {

    private static final String KEY = "user_font_size";

    public enum FontSize {
        SMALL(R.string.setting_font_size_small, 13f),
        NORMAL(R.string.setting_font_size_normal, 15f),
        LARGE(R.string.setting_font_size_large, 18f),
        EXTRA_LARGE(R.string.setting_font_size_extra_large, 21f);

        public final int fontSizeTagRes;
        public final float chatSizeSp;

        FontSize(int fontSizeTagRes, float chatSizeSp) {
            this.fontSizeTagRes = fontSizeTagRes;
            this.chatSizeSp = chatSizeSp;
        }
    }

    public static FontSize getCurFontSize() {
        String name = ConfigBean.getInstance().get(KEY);
        for (FontSize size : FontSize.values()) {
            if (size.name().equals(name)) {
                return size;
            }
        }
        return FontSize.NORMAL;
    }

    public static void setCurFontSize(FontSize fontSize) {
        ConfigBean.getInstance().config(KEY, fontSize.name());
    }

    /** The chat text size in sp for the chosen step. */
    public static float getChatFontSize() {
        return getCurFontSize().chatSizeSp;
    }
}
