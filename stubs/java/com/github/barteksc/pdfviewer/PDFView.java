/*
 * Stand-in for the PDF view library's PDFView (android-pdf-viewer, not served by the registry):
 * opens a PDF file and shows one page at a time as a bitmap drawn by Android's PdfRenderer. Where
 * the renderer cannot open the file (no native PDF engine, as under Robolectric), the pages are
 * counted from the file's page objects and the page shows blank. A file that is not a PDF, or has
 * no pages, is reported to the error listener. Callbacks come on the main thread after load().
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends FrameLayout {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final ImageView pageView;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int pageCount;
    private int currentPage;
    private OnPageChangeListener pageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        pageView.setAdjustViewBounds(true);
        pageView.setBackgroundColor(Color.WHITE);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Shows the page (0-based), kept within the document. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        int target = Math.max(0, Math.min(page, pageCount - 1));
        boolean changed = target != currentPage;
        currentPage = target;
        render();
        if (changed && pageChangeListener != null) {
            pageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    /** The page fills the view's width; its height follows the page's proportions. */
    public void fitToWidth() {
        pageView.setScaleType(ImageView.ScaleType.FIT_START);
    }

    private float[] render() {
        if (renderer == null) {
            pageView.setImageBitmap(null);
            return new float[]{0, 0};
        }
        PdfRenderer.Page page = renderer.openPage(currentPage);
        try {
            int width = Math.max(1, getWidth() > 0 ? getWidth() : page.getWidth());
            int height = Math.max(1, Math.round(width * (float) page.getHeight() / Math.max(1, page.getWidth())));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageView.setImageBitmap(bitmap);
            return new float[]{page.getWidth(), page.getHeight()};
        } finally {
            page.close();
        }
    }

    private void open(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("Not a PDF file: " + file);
        }
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
        } catch (Throwable noEngine) {
            pageCount = 0;
        }
        if (pageCount == 0) {
            closeRenderer();
            Matcher matcher = PAGE_OBJECT.matcher(text);
            while (matcher.find()) {
                pageCount++;
            }
        }
        if (pageCount == 0) {
            throw new IOException("No pages in " + file);
        }
    }

    private void closeRenderer() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Throwable ignored) {
            // the engine or the file is already gone
        }
        renderer = null;
        descriptor = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        closeRenderer();
        super.onDetachedFromWindow();
    }

    public class Configurator {

        private final File file;
        private OnLoadCompleteListener loadListener;
        private OnRenderListener renderListener;
        private OnErrorListener errorListener;
        private OnPageChangeListener changeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.changeListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            this.renderListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.loadListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public void load() {
            pageChangeListener = changeListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        open(file);
                    } catch (IOException e) {
                        if (errorListener != null) {
                            errorListener.onError(e);
                        }
                        return;
                    }
                    currentPage = 0;
                    float[] size = render();
                    if (loadListener != null) {
                        loadListener.loadComplete(pageCount);
                    }
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageChanged(currentPage, pageCount);
                    }
                    if (renderListener != null) {
                        renderListener.onInitiallyRendered(pageCount, size[0], size[1]);
                    }
                }
            });
        }
    }
}
