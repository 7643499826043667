/*
 * Shows a plain-text file in a scrollable TextView, reading its location, a server-side key and a
 * title from the launching Intent. onCreate reads the extras and calls afterViews. afterViews
 * downloads the text when the location starts with http or ftp, ignoring case, and otherwise
 * treats it as a local file path. The download path checks connectivity, builds a cache file named
 * after the identifier, then starts a downloader task whose completion hands the file to display.
 * Failures end in showReload, and mTask is kept so onDestroy can pause a download that is still
 * running.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.filedownloader.MideaFileDownloadListener;
import com.branoro.filedownloader.MideaFileDownloader;
import com.branoro.utils.ChatUtil;
import com.branoro.utils.NetWorkUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.reactivestreams.Subscription;

public class TxtDisplayActivity extends McBaseActivity {
  /**
   * Intent extra keys; each is read once in onCreate, and an absent extra reads back as null.
   */
  public final static String TXT_URL = "txt_url";
  /**
   * 服务器file主键
   */
  public final static String TXT_IDENTIFIER = "txt_identifier";
  public final static String TXT_TITLE = "txt_title";

  @BindView(com.exmidea.R.id.content)
  TextView content;
  @BindView(com.branoro.connect.R.id.tv_reload)
  TextView tvReload;

  private String url;
  private String identifier;
  private String title;
  /**
   * Assigned only after the network check passes and the destination path is built, so it stays
   * null when no download ever starts; onDestroy guards for that.
   */
  private BaseDownloadTask mTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.branoro.connect.R.layout.activity_txt_display);
    ButterKnife.bind(this);

    url = getIntent().getStringExtra(TXT_URL);
    identifier = getIntent().getStringExtra(TXT_IDENTIFIER);
    title = getIntent().getStringExtra(TXT_TITLE);
    afterViews();
  }

  private void afterViews() {
    getCustomActionBar().setTitle(title);
    content.setMovementMethod(ScrollingMovementMethod.getInstance());
    // A null or empty url leaves the screen showing only its title, with no loading indicator and
    // no reload view.
    if (!TextUtils.isEmpty(url)) {
      if (isDownloadUrl(url.toLowerCase())) {
        downloadTxt(url);
      } else {
        display(new File(url));
      }
    }
  }

  /**
   * Prefix match only, so "https" and "ftps" also count as downloads.
   */
  private boolean isDownloadUrl(String url) {
    return (url.startsWith("http")
        || url.startsWith("ftp"));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mTask != null) {
      mTask.pause();
    }
  }

  private void downloadTxt(final String url) {
    // Emits one connectivity flag and shows loading on subscribe. A false flag is toasted and
    // filtered out, so the stream completes with no item, doOnTerminate hides loading, and no task
    // is created. A true flag is mapped on the io scheduler to a destination path, bound to the
    // activity until DESTROY, and handed to the main thread to start the download.
    Flowable.create(new FlowableOnSubscribe<Boolean>() {
      @Override
      public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
        e.onNext(NetWorkUtil.isNetworkAvailable(context));
        e.onComplete();
      }
    }, BackpressureStrategy.LATEST)
    .subscribeOn(Schedulers.io())
    .subscribeOn(AndroidSchedulers.mainThread())
    .doOnSubscribe(new Consumer<Subscription>() {
      @Override
      public void accept(Subscription subscription) throws Exception {
        showLoading(false);
      }
    }).observeOn(AndroidSchedulers.mainThread())
    .filter(new Predicate<Boolean>() {
      @Override
      public boolean test(Boolean aBoolean) throws Exception {
        if (!aBoolean) {
          ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_network_fail);
        }
        return aBoolean;
      }
    }).observeOn(Schedulers.io())
     .map(new Function<Boolean, String>() {
       @Override
       public String apply(Boolean aBoolean) throws Exception {
         // Creates the txt cache directory on demand so the downloader has somewhere to write.
         File file = new File(URL.CACHE_PATH + "/txt");
         if (!file.exists()) {
           file.mkdirs();
         }
         // Destination is the cache's txt folder plus the identifier and ".txt"; an identifier of
         // "42" gives ".../txt/42.txt", so the same identifier always maps to the same file.
         File destFile = new File(file.getAbsolutePath(),
                                  identifier + ".txt");
         return destFile.getAbsolutePath();
       }
    }).compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
    .observeOn(AndroidSchedulers.mainThread())
    .doOnTerminate(new Action() {
      @Override
      public void run() throws Exception {
        hideLoading();
      }
    }).subscribe(new Consumer<String>() {
       @Override
       public void accept(String destFilePath) throws Exception {
         // Progress callbacks are ignored, so the listener only acts on completion and error.
         mTask = MideaFileDownloader.getInstance().newTask(url,
                                                           destFilePath,
                                                           new MideaFileDownloadListener() {
             @Override
             protected void completed(BaseDownloadTask task) {
               super.completed(task);
               File file = new File(task.getTargetFilePath());
               // The target file is checked for existence before display reads it; if it is
               // missing, the reload view is shown instead.
               if (file.exists()) {
                 display(file);
               } else {
                 showReload();
               }
             }

             @Override
             public void error(BaseDownloadTask task, Throwable e) {
               MLog.e(e);
               ToastBean.getInstance().showToast(com.branoro.connect.R.string.pdf_connect_timeout);
               showReload();
             }
         })
        .setSyncCallback(true).setCallbackProgressIgnored();
         mTask.start();
       }
    }, new Consumer<Throwable>() {
       // Handles failures inside the pipeline itself, such as the connectivity check or the path
       // step: it logs the error, reports a cancelled result and closes the screen.
       @Override
       public void accept(Throwable throwable) throws Exception {
         MLog.e(throwable);
         showReload();
         TxtDisplayActivity.this.setResult(RESULT_CANCELED);
         TxtDisplayActivity.this.finish();
       }
    });
  }

  private void display(File file) {
    // Text is read through ChatUtil and delivered by callback; a successful read hides any reload
    // view left by an earlier failure.
    ChatUtil.displayText(file.getPath(), new ChatUtil.TxtCallback() {
      @Override
      public void onResult(String text) {
        tvReload.setVisibility(View.GONE);
        content.setText(text);
      }

      @Override
      public void onError() {
        showReload();
      }
    }, false);
  }

  private void showReload() {
    // An empty Flowable completes at once; observeOn moves that completion to the main thread, so
    // the view changes run there whichever thread calls showReload. The subscription is registered
    // through addDisposable.
    addDisposable(Flowable.empty()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnComplete(new Action() {
           @Override
           public void run() throws Exception {
             hideLoading();
             tvReload.setVisibility(View.VISIBLE);
             content.setVisibility(View.INVISIBLE);
           }
        })
        .subscribe());
  }
}
