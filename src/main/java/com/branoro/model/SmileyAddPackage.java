/*
 * Loads a catalogue of add-on smiley images from the app's assets and offers lookups over it. The
 * constructor starts a background thread that runs load, which parses smileyadd/smileyadd.xml with
 * an XmlPullParser. load records a shared width and height and appends one SmileyAdd per image
 * element to a copy-on-write list. Each SmileyAdd opens its own image file from the same asset
 * folder through the outer Context.
 */
package com.branoro.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.branoro.common.sdk.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SmileyAddPackage {
    private static final String SMILEY_ADD_PATH = "smileyadd";
    private static final String SMILEY_ADD_XML = "smileyadd.xml";

    private boolean mIsReady = false;

    /**
     * Copy-on-write, so callers on other threads can iterate while the loader thread adds entries.
     * Until load finishes, they may see only part of the catalogue.
     */
    private List<SmileyAdd> smileyAddList = new CopyOnWriteArrayList<SmileyAdd>();
    private int width;
    private int height;

    private Context context;

    public SmileyAddPackage(Context context) {
        this.context = context;
        // Parsing runs off the calling thread, so the constructor returns before any entries
        // exist.
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }).start();
    }

    void load() {
        mIsReady = false;
        // Clearing first means a repeated load replaces earlier entries instead of appending
        // duplicates.
        smileyAddList.clear();
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(SMILEY_ADD_PATH + File.separator + SMILEY_ADD_XML);
            String explain = "";
            String fileName = "";
            // explain, fileName and index carry over between image elements. An image element
            // lacking a file or explain child reuses the previous element's value.
            int index = 0;

            XmlPullParser parser;
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                parser = factory.newPullParser();
                parser.setInput(inputStream, "UTF-8");

            } catch (XmlPullParserException e) {
                // If the parser cannot be created or bound to the stream, the list stays empty and
                // the ready flag stays false. The finally block still closes the stream.
                return;
            }
            try {
                String name;
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    name = parser.getName();
                    switch (eventType) {

                        case XmlPullParser.START_TAG:

                            if ("width".equals(name)) {
                                // nextText consumes the element's text and its end tag, so the
                                // END_TAG branch never sees width, height, file or explain. Text
                                // that is not a number gives 0.
                                width = parseInt(parser.nextText(), 0);
                            } else if ("height".equals(name)) {
                                height = parseInt(parser.nextText(), 0);

                            } else if (name.startsWith("image")) {
                                // Strips every "image" substring, so a tag such as image12 yields
                                // index 12. A non-numeric remainder falls back to 0.
                                name = name.replace("image", "");
                                index = parseInt(name, 0);
                            } else if ("file".equals(name)) {
                                fileName = parser.nextText();
                            } else if ("explain".equals(name)) {
                                explain = parser.nextText();

                            }

                            break;
                        case XmlPullParser.END_TAG:
                            if (name.startsWith("image")) {

                                // An entry is committed at the image element's end tag, after its
                                // file and explain children have been read. For example, image3
                                // with file a.gif and explain smile becomes SmileyAdd("smile",
                                // "a.gif", 3).
                                smileyAddList.add(new SmileyAdd(explain, fileName, index));
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Reached when the loop ends or a parse error stops it, so entries read before a
            // malformed spot are kept.
            mIsReady = true;
        } catch (IOException e) {
            MLog.w("load smiley addData failed");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns def for null or non-numeric input instead of throwing.
     */
    private int parseInt(String str, int def) {
        int retValue = def;
        try {
            retValue = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return retValue;
    }

    /**
     * 获取宽度
     *
     * @return 宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取高度
     *
     * @return 高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 按文件名（可省略 .gif 后缀）查找表情，忽略大小写
     *
     * @return 找到的表情，没有则返回 null
     */
    public SmileyAdd getSmileyAdd(String fileName) {
        for (SmileyAdd sm : smileyAddList) {
            if (sm.getFileName().equalsIgnoreCase(fileName) || sm.getFileName().equalsIgnoreCase(fileName + ".gif")) {
                return sm;
            }
        }
        return null;
    }

    /**
     * 取得表情加实体
     *
     * @param index 索引
     * @return 表情加实体
     */
    public SmileyAdd getSmileyAdd(int index) {
        // index is the position in load order, not the number parsed from the tag. An out-of-range
        // value throws IndexOutOfBoundsException.
        return smileyAddList.get(index);
    }

    /**
     * 获取所有表情，不可修改
     *
     * @return 所有表情
     */
    public Collection<SmileyAdd> getSmileyAdds() {
        // Returns a read-only view, not a copy, so entries added by a later load show through it.
        return Collections.unmodifiableList(this.smileyAddList);
    }

    /**
     * 获取表情个数
     *
     * @return 表情个数
     */
    public int getCount() {
        return this.smileyAddList.size();
    }

    /**
     * 表情映射
     */
    public class SmileyAdd {
        private String explain;
        private String fileName;
        private Drawable drawable;
        private int index;

        /**
         * 构造函数
         *
         * @param explain
         * @param fileName
         * @param index
         */
        public SmileyAdd(String explain, String fileName, int index) {
            this.explain = explain;
            this.fileName = fileName;
            this.index = index;
        }

        /**
         * 返回含义
         */
        public String getExplain() {
            return explain;
        }

        /**
         * 文件名称
         *
         * @return 文件名称
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * 下标
         *
         * @return 下标
         */
        public int getIndex() {
            return this.index;
        }

        /**
         * 获取输入流
         *
         * @return 输入流
         */
        public InputStream getInputStream() throws IOException {
            // Opens the file named in the XML from the smileyadd asset folder. The caller owns the
            // stream and must close it.
            return context.getAssets().open(SMILEY_ADD_PATH + File.separator + fileName);
        }
    }
}
