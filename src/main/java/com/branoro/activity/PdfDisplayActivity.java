/*
 * Shows one or more PDF documents in a PDFView. Its source comes from intent extras in this order:
 * a JSON list of title/url entries, then a plain list of URLs, then a local file path. For the
 * list sources, `page` is the 1-based index of the current document. Each URL is mapped to a cache
 * file on an IO thread, downloaded, and then rendered by display on the main thread. The arrow
 * buttons step between documents, or between pages inside the PDF when the list has one entry or a
 * local path is shown, and download or render failures reveal a reload panel.
 */
package com.branoro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.drarezo.decorate.WaterMarkHelperKt;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.util.MD5Util;
import com.branoro.connect.R;
import com.branoro.filedownloader.MideaFileDownloadListener;
import com.branoro.filedownloader.MideaFileDownloader;
import com.branoro.commonui.util.ViewUtil;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.reactivestreams.Subscription;

public class PdfDisplayActivity extends McBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; afterViews checks PDFS_JSON first, then PDFS, then PDF_PATH, and the
     * first one present decides the source.
     */
    public static final String PDF_PATH = "path";
    public static final String PDF_TITLE = "title";
    public static final String PDF_FROM = "pdf_from";
    public static final String PDFS = "pdfs";
    public static final String PDFS_JSON = "pdfs_json";
    public static final int QRC = 1024;


    String title;
    String path;
    String pdfsJson;
    @BindView(com.branoro.R.id.container)
    FrameLayout container;
    /**
     * Created again by every display call, because the container's old children are removed first;
     * it stays null until the first file is displayed, so the click handlers check it.
     */
    private PDFView pdfView;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_pageno)
    TextView tv_pageno;
    @BindView(R.id.relayout)
    RelativeLayout relayout;
    @BindView(R.id.bt_next)
    ImageButton bt_next;
    @BindView(R.id.bt_pre)
    ImageButton bt_pre;
    @BindView(R.id.tv_reload)
    View tv_reload;
    /**
     * When pdfEntitys is non-null it takes precedence over pdfs in afterViews and in both arrow
     * handlers.
     */
    ArrayList<String> pdfs;
    ArrayList<PdfEntity> pdfEntitys;
    /**
     * 1-based index into pdfs or pdfEntitys, so list lookups use page - 1; it is also the text
     * shown in tv_pageno for multi-document lists.
     */
    private int page = 1;
    /**
     * The latest download. Its completion callback compares against this field so that only the
     * newest task displays a file, and onDestroy pauses it.
     */
    private BaseDownloadTask mTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DifferentBean.getInstance().adjustScreenOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_display);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            pdfsJson = intent.getStringExtra(PDFS_JSON);
            pdfs = intent.getStringArrayListExtra(PDFS);
            path = intent.getStringExtra(PDF_PATH);
            title = intent.getStringExtra(PDF_TITLE);
        }
        // The watermark is set as the container's foreground so it stays on top of any PDFView
        // added later; it is skipped when the mark text is empty.
        if (DifferentBean.getInstance().showDocMark()) {
            String markStr = WaterMarkHelperKt.getFileWaterMark();
            if (!TextUtils.isEmpty(markStr)) {
                container.setForeground(new WaterMarkDrawable(markStr));
            }
        }
        // Runs after ButterKnife.bind and after the extras are read, because it needs both the
        // bound views and the source fields.
        afterViews();

    }

    @SuppressLint("CheckResult")
    void afterViews() {
        // Default title; for a JSON source, refreshTitle replaces it with the entry's own title
        // when that title is non-empty.
        getCustomActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.other_file) : title);
        if (!TextUtils.isEmpty(pdfsJson)) {
            // The TypeToken keeps the generic element type so that Gson builds PdfEntity objects
            // for the list elements.
            Type type = new TypeToken<ArrayList<PdfEntity>>() {
            }.getType();

            pdfEntitys = new Gson().fromJson(pdfsJson, type);

            // An empty JSON list shows a not-found toast and finishes the screen.
            if (pdfEntitys != null && !pdfEntitys.isEmpty()) {
                tv_amount.setText(String.valueOf(pdfEntitys.size()));
                // page is still 1 here, so this is the first entry; an entry with an empty url is
                // not downloaded, but refreshTitle still runs.
                PdfEntity entity = pdfEntitys.get(page - 1);
                if (entity != null && !(TextUtils.isEmpty(entity.url))) {
                    downloadUrl(entity.url);
                }
                refreshTitle();
            } else if (pdfEntitys != null) {
                ToastBean.getInstance().showToast(R.string.file_err_not_found);
                finish();
            }
        } else if (pdfs != null) {
            if (pdfs.isEmpty()) {
                ToastBean.getInstance().showToast(R.string.file_err_not_found);
                finish();
            } else {
                tv_amount.setText(String.valueOf(pdfs.size()));
                downloadUrl(pdfs.get(page - 1));
            }
        } else if (!TextUtils.isEmpty(path)) {
            display(new File(path));
        } else {
            ToastBean.getInstance().showToast(R.string.file_err_not_found);
            finish();
        }
        // Starts the label at 1; for a one-entry pdfs list, display's page-change listener later
        // overwrites it with the PDF page number.
        tv_pageno.setText(String.valueOf(page));
        tv_reload.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        bt_pre.setOnClickListener(this);
        // Enlarges the tap area of both arrow buttons by 30 on each side.
        ViewUtil.expandViewTouchDelegate(findViewById(R.id.bt_pre), 30, 30, 30, 30);
        ViewUtil.expandViewTouchDelegate(findViewById(R.id.bt_next), 30, 30, 30, 30);
    }

    /**
     * For a JSON source this uses the current entry's title only when it is non-empty, and
     * otherwise keeps the title already shown.
     */
    private void refreshTitle() {
        if (pdfEntitys != null) {
            PdfEntity entity = pdfEntitys.get(page - 1);
            if (entity != null && !(TextUtils.isEmpty(entity.title))) {
                getCustomActionBar().setTitle(entity.title);
            }
        } else {
            getCustomActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.other_file) : title);
        }
    }

    /**
     * Hides the reload panel and, when the source is pdfs, downloads the current entry again.
     */
    private void clickReload() {
        relayout.setVisibility(View.GONE);
        if (pdfs != null) {
            downloadUrl(pdfs.get(page - 1));
        }
    }

    /**
     * List sources go through next() with a callback that reads the URL after page has advanced.
     * Without a list, it steps through the local PDF and wraps from the last page to the first.
     * For example, with 5 pages and current index 4, next becomes 5, which exceeds 4, so it jumps
     * to 0 and the label shows 1.
     */
    private void clickNext() {
        if (pdfEntitys != null) {
            next(pdfEntitys.size(), new UrlCallback() {
                @Override
                public String getUrl() {
                    // Called inside the callback because next() has already incremented page, so
                    // the new entry's title is shown.
                    refreshTitle();
                    PdfEntity pdfEntity = pdfEntitys.get(page - 1);
                    return pdfEntity != null ? pdfEntity.url : null;
                }
            });
        } else if (pdfs != null) {
            next(pdfs.size(), new UrlCallback() {
                @Override
                public String getUrl() {
                    return pdfs.get(page - 1);
                }
            });
        } else if (pdfView != null) {
            int next = pdfView.getCurrentPage() + 1;
            if (next > pdfView.getPageCount() - 1) {
                next = 0;
            }
            pdfView.jumpTo(next);
            tv_pageno.setText(String.valueOf(next + 1));
        }
    }

    private void clickPre() {
        if (pdfEntitys != null) {
            pre(pdfEntitys.size(), new UrlCallback() {
                @Override
                public String getUrl() {
                    refreshTitle();
                    PdfEntity pdfEntity = pdfEntitys.get(page - 1);
                    return pdfEntity != null ? pdfEntity.url : null;
                }
            });
        } else if (pdfs != null) {
            pre(pdfs.size(), new UrlCallback() {
                @Override
                public String getUrl() {
                    return pdfs.get(page - 1);
                }
            });
        } else if (pdfView != null) {
            // Wraps backwards: from index 0, pre becomes -1 and is reset to pageCount - 1, so with
            // 5 pages the label shows 5.
            int pre = pdfView.getCurrentPage() - 1;
            if (pre < 0) {
                pre = pdfView.getPageCount() - 1;
            }
            pdfView.jumpTo(pre);
            tv_pageno.setText(String.valueOf(pre + 1));
        }
    }

    /**
     * A one-entry list moves one page inside the open PDF instead of changing document. At the
     * last entry it only shows a toast. Otherwise page is advanced, the label updated and the
     * callback's URL downloaded: with size 3 and page 2, page becomes 3 and the callback reads
     * index 2.
     */
    private void next(int size, UrlCallback callback) {
        if (size == 1) {
            if (pdfView != null) {
                pdfView.jumpTo(pdfView.getCurrentPage() + 1);
            }
        } else if (page == size) {
            ToastBean.getInstance().showToast(R.string.pdf_last_page);
        } else {
            page++;
            tv_pageno.setText(String.valueOf(page));
            if (callback != null) {
                String url = callback.getUrl();
                downloadUrl(url);
            }
        }
    }

    /**
     * Mirror of next(): a one-entry list moves one page back inside the PDF, page 1 shows the
     * first-page toast, and otherwise page is decremented before the callback reads the URL.
     */
    private void pre(int size, UrlCallback callback) {
        if (size == 1) {
            if (pdfView != null) {
                pdfView.jumpTo(pdfView.getCurrentPage() - 1);
            }
        } else if (page == 1) {
            ToastBean.getInstance().showToast(R.string.pdf_first_page);
        } else {
            page--;
            tv_pageno.setText(String.valueOf(page));
            if (callback != null) {
                String url = callback.getUrl();
                downloadUrl(url);
            }
        }
    }

    /**
     * Posts the work to the main thread and binds it to DESTROY, so the view work here does not
     * run after the activity is destroyed. Each call removes the container's views and adds a new
     * PDFView for the file.
     */
    @SuppressLint("CheckResult")
    private void display(final File file) {
        Flowable.just(file).observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                container.setVisibility(View.VISIBLE);
                try {
                    container.removeAllViews();
                    if (file.exists()) {
                        pdfView = new PDFView(context, null);
                        container.addView(pdfView);
                        PDFView.Configurator configurator = pdfView.fromFile(file);
                        // The per-page listener is added only for a one-entry pdfs list, where
                        // tv_pageno and tv_amount show the page inside the PDF instead of the
                        // document index.
                        if (pdfs != null && pdfs.size() == 1) {
                            configurator.onPageChange(new OnPageChangeListener() {
                                @Override
                                public void onPageChanged(int page, int pageCount) {
                                    tv_pageno.setText(String.valueOf(page + 1));
                                    tv_amount.setText(String.valueOf(pageCount));
                                }
                            });
                        }
                        configurator.onRender(new OnRenderListener() {
                            @Override
                            public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                                // Fits the page to the view width once the first render is done.
                                pdfView.fitToWidth();
                            }
                        })
                                .onLoad(new OnLoadCompleteListener() {
                                    @Override
                                    public void loadComplete(int nbPages) {
                                        // Loading finished: the arrow buttons, disabled right
                                        // after load() starts, are enabled again here.
                                        hideLoading();
                                        bt_next.setEnabled(true);
                                        bt_pre.setEnabled(true);
                                        //分页的文件重新设置页码
                                        if (pdfView != null && pdfs != null && pdfs.size() == 1) {
                                            tv_pageno.setText(String.valueOf(pdfView.getCurrentPage() + 1));
                                            tv_amount.setText(String.valueOf(pdfView.getPageCount()));
                                        } else if (!TextUtils.isEmpty(path))
                                            tv_amount.setText(String.valueOf(nbPages));

                                    }
                                })
                                .onError(new OnErrorListener() {
                                    @Override
                                    public void onError(Throwable t) {
                                        // Deletes the file that failed to render, so that copy is
                                        // no longer kept at this cache path.
                                        file.delete();
                                        showReload();
                                    }
                                })
                                .load();
                        bt_next.setEnabled(false);
                        bt_pre.setEnabled(false);
                    }
                } catch (Exception e) {
                    hideLoading();
                    MLog.e(e);
                    showReload();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                MLog.e(throwable);
            }
        });
    }

    /**
     * Returns the first match of word characters, one or more dots and a listed suffix found
     * anywhere in the URL, and otherwise the URL's MD5. The suffix is not anchored, so
     * ".../report.pdf?x=1" gives "report.pdf" and "a.docx" gives "a.doc".
     */
    private final String getFilename(String url) {
        String suffixes = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|txt|html|zip|java|doc|pdf|xls";
        Pattern pat = Pattern.compile("[\\w]+[\\.]+(" + suffixes + ")");// 正则判断
        Matcher mc = pat.matcher(url);// 条件匹配
        return mc.find() ? mc.group() : MD5Util.getMd5(url);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * appended separator stops a base of "/cache" from matching "/cache2/x".
     */
    private static boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    @SuppressLint("CheckResult")
    private void downloadUrl(final String fileUrl) {
        // A null or empty URL starts nothing, so no loading indicator appears.
        if (TextUtils.isEmpty(fileUrl)) return;
        Flowable.just(fileUrl).map(new Function<String, File>() {
            @Override
            public File apply(String s) throws Exception {
                File file = null;
                // URLs with &sys= are expected to contain &fd= and &page= after it. For example,
                // "...&sys=a&fd=b&page=3&midea=x" maps to CACHE_PATH/a/b/3-pdfview.pdf, and
                // without &midea the file name is the URL's MD5. If a marker is missing, substring
                // throws and the error consumer hides loading and logs the error.
                if (fileUrl.contains("&sys=")) {
                    int sysindex = fileUrl.indexOf("&sys=");
                    int fdindex = fileUrl.indexOf("&fd=");
                    int pageindex = fileUrl.indexOf("&page=");
                    int mideaindex = fileUrl.indexOf("&midea");
                    String sysName = fileUrl.substring(sysindex + 5, fdindex);
                    String fdName = fileUrl.substring(fdindex + 4, pageindex);
                    String pageName;
                    if (mideaindex >= 0) {
                        pageName = fileUrl.substring(pageindex + 6, mideaindex);
                    } else {
                        pageName = MD5Util.getMd5(fileUrl);
                    }
                    String dirName = "/" + sysName + "/" + fdName;
                    File dir = new File(URL.CACHE_PATH + dirName);
                    file = new File(dir.getAbsolutePath(), pageName + "-pdfview.pdf");
                    // Rejects sys, fd or page values that would resolve outside the cache root;
                    // the IOException reaches the error consumer below.
                    if (!isInsideDir(new File(URL.CACHE_PATH + "/"), file)) {
                        throw new IOException("Invalid file path: " + fileUrl);
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    // URLs without &sys= are cached in a shared downFiles folder under the name
                    // from getFilename.
                    File dir = new File(URL.CACHE_PATH + "/downFiles/");
                    dir.mkdirs();
                    String filename = getFilename(fileUrl);
                    file = new File(dir.getAbsolutePath(), filename);
                }
                return file;
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                // Loading is shown as soon as the chain is subscribed; display's load-complete
                // handler or an error path hides it.
                PdfDisplayActivity.this.showLoading(false);
            }
        }).compose(this.<File>bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                // Each call replaces mTask, so completed() ignores a task that finishes after the
                // user has moved to another document.
                mTask = MideaFileDownloader.getInstance()
                        .newTask(fileUrl, file.getAbsolutePath(), new MideaFileDownloadListener() {
                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);
                                if (task != mTask) return;
                                File file = new File(task.getTargetFilePath());
                                if (file.exists()) display(file);
                            }

                            @Override
                            public void error(BaseDownloadTask task, Throwable e) {
                                ToastBean.getInstance().showToast(R.string.pdf_connect_timeout);
                                showReload();
                            }
                        })
                        .setCallbackProgressIgnored();
                // Progress callbacks are turned off above, so only completion and error reach the
                // listener.
                mTask.start();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                MLog.e(throwable);
            }
        });
    }

    /**
     * An empty Flowable completes at once, and doOnComplete runs on the main thread, so this can
     * be called from download or render callbacks.
     */
    @SuppressLint("CheckResult")
    private void showReload() {
        Flowable.empty().compose(this.bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                hideLoading();
                relayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.INVISIBLE);
            }
        }).subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the current download when the screen is destroyed.
        if (mTask != null) mTask.pause();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three click listeners attached in afterViews.
        switch (v.getId()) {
            case R.id.tv_reload:
                clickReload();
                break;
            case R.id.bt_pre:
                clickPre();
                break;
            case R.id.bt_next:
                clickNext();
                break;
        }
    }

    /**
     * Lets next() and pre() look up the URL only after they have changed page.
     */
    private interface UrlCallback {
        String getUrl();
    }

    /**
     * Gson target for each element of the PDFS_JSON array; the title and url fields are filled
     * from the JSON keys of the same names.
     */
    private class PdfEntity implements Serializable {
        String title;
        String url;
    }

}
