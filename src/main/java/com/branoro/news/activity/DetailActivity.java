/*
 * Shows one news item in a WebView and, when it has a comment thread, that thread's comments as
 * inflated rows beneath it. onCreate reads the intent extras into fields and loads the page. It
 * then either hides the whole comment area (flag "1" or no commentId) or calls loadComments.
 * writeComment, cancleComment and sendComment switch between the comment bar ll_comment and the
 * input box view_detail_comment. sendComment posts through the shared NewsBean client and, on
 * success, closes the box and redraws the list from the reply. Both network calls run on the io
 * scheduler, deliver on the main thread and are dropped once the activity is destroyed.
 */
package com.branoro.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.news.R;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.result.CommentResult;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * One news item (or notice, flag "1") in the web view, with its comments below: write opens the
 * comment box, cancel closes it, send posts the comment and shows the list again.
 * Extras: fdID, imgurl, flag, commentId, langType.
 */
public class DetailActivity extends BaseActivity {

    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.wv)
    WebView wv;
    @BindView(R.id.tv_comment_all)
    TextView tv_comment_all;
    @BindView(R.id.view_detail_comment)
    RelativeLayout view_detail_comment;
    @BindView(R.id.et_comment_detail)
    EditText et_comment_detail;
    @BindView(R.id.ll_comment)
    View ll_comment;
    @BindView(R.id.empty_layout)
    RelativeLayout empty_layout;

    /**
     * Id of the page, placed in the detail URL path after "news/detail/".
     */
    private String fdID;
    private String flag;
    /**
     * Key of the comment thread, sent by both getComments and addComment; when empty, onCreate
     * hides the comment area and never loads it.
     */
    private String commentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ButterKnife.bind(this);
        fdID = getIntent().getStringExtra("fdID");
        flag = getIntent().getStringExtra("flag");
        commentId = getIntent().getStringExtra("commentId");
        // "1".equals(flag) is false for null, so a missing flag extra gets the detail title, not
        // the notice title.
        getCustomActionBar().setTitle(getString("1".equals(flag) ? R.string.news_notice : R.string.news_detail));
        // The URL is base_url + "news/detail/" + fdID + "?langType=" + langType; a missing extra
        // is joined as the text "null".
        wv.loadUrl(getString(R.string.base_url) + "news/detail/" + fdID + "?langType=" + getIntent().getStringExtra("langType"));
        // The input box always starts hidden; only writeComment makes it visible.
        view_detail_comment.setVisibility(View.GONE);
        if ("1".equals(flag) || TextUtils.isEmpty(commentId)) {
            // notices take no comments
            ll_comment.setVisibility(View.GONE);
            tv_comment_all.setVisibility(View.GONE);
            empty_layout.setVisibility(View.GONE);
        } else {
            loadComments();
        }
    }

    /**
     * Fetches the whole thread once and hands it to showComments; on any error it only shows the
     * empty layout, leaving the header text as it was.
     */
    private void loadComments() {
        NewsBean.getInstance(this).getRestClient().getComments(commentId)
                .subscribeOn(Schedulers.io())
                .compose(this.<CommentResult>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommentResult>() {
                    @Override
                    public void accept(CommentResult result) throws Exception {
                        showComments(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showComments(CommentResult result) {
        // Removing the old rows first makes the method a full redraw, so a second call (as
        // sendComment makes with its reply) does not stack rows.
        ll.removeAllViews();
        // A null reply or null list counts as zero; e.g. a list of 3 gives a header counting 3,
        // hides the empty layout and inflates 3 rows.
        int count = result != null && result.getData() != null ? result.getData().size() : 0;
        tv_comment_all.setText(getString(R.string.news_comment_all, count));
        empty_layout.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < count; i++) {
            CommentResult.Comment comment = result.getData().get(i);
            // Inflated against ll with attachToRoot false, so the row gets ll's layout params and
            // is then added once by addView.
            View row = LayoutInflater.from(this).inflate(R.layout.item_news_comment, ll, false);
            ((TextView) row.findViewById(R.id.comment_name)).setText(comment.getUserName());
            ((TextView) row.findViewById(R.id.comment_content)).setText(comment.getContent());
            ((TextView) row.findViewById(R.id.comment_time)).setText(comment.getCreateTime());
            ll.addView(row);
        }
    }

    void writeComment() {
        ll_comment.setVisibility(View.GONE);
        view_detail_comment.setVisibility(View.VISIBLE);
        et_comment_detail.requestFocus();
    }

    /**
     * Hides the keyboard while the field is still shown, since the window token comes from that
     * field. sendComment calls this after a successful post.
     */
    void cancleComment() {
        et_comment_detail.setText("");
        hideKeyboard();
        view_detail_comment.setVisibility(View.GONE);
        ll_comment.setVisibility(View.VISIBLE);
    }

    void sendComment() {
        // Trimming makes a whitespace-only comment count as empty, so it gets the toast and no
        // request is sent.
        String content = et_comment_detail.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.news_comment_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both callbacks call hideLoading first, so the indicator ends whichever way the call
        // finishes.
        showLoading();
        NewsBean.getInstance(this).getRestClient().addComment(commentId, application.getMcUser().getUid(),
                application.getMcUser().getCn(), content)
                .subscribeOn(Schedulers.io())
                .compose(this.<CommentResult>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommentResult>() {
                    @Override
                    public void accept(CommentResult result) throws Exception {
                        hideLoading();
                        // On a refused comment the box stays open with its text, so the user can
                        // send again; the server's msg is shown.
                        if (result.isSuccess()) {
                            cancleComment();
                            showComments(result);
                        } else {
                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A network failure also keeps the typed text and the open box.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(context, R.string.network_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_comment_detail.getWindowToken(), 0);
        }
    }
}
