/*
 * Lets the user edit a personal signature against a 30-character counter and submit it. onCreate
 * reads the previous text from the launching intent, and afterViews fills the field and keeps a
 * remaining-characters label in step with edits. The send menu item passes the current text to
 * updateSignature. That method sends the text through the contact REST client and, on success,
 * writes it to the local user table. It then posts two EventBus events and returns the text to the
 * caller before finishing.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.bean.ContactBean;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.connect.R;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.RefreshExtInfoEvent;
import com.branoro.map.sdk.MapSDK;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class SignatureActivity extends McBaseActivity {
    /**
     * Key for the saved text in the result intent given to the calling activity.
     */
    public static final String EXTRA_SIGNATURE = "signature";
    /**
     * Localized title for the action bar; inside updateSignature this name is shadowed by the
     * method parameter.
     */
    String signature;
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.word_number) TextView word_number;
    /**
     * Text from the "oldSignature" extra; when the extra is absent it is null and the field starts
     * empty.
     */
    String oldSignature;

    ContactBean contactBean;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ButterKnife.bind(this);
        oldSignature = getIntent().getStringExtra("oldSignature");
        signature = getString(R.string.signature);
        // afterViews uses the views bound just above, so it must run after ButterKnife.bind.
        afterViews();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    void afterViews() {
        getCustomActionBar().setTitle(signature);
        getCustomActionBar().showBottomLine(true);
        // Supplies the REST client that updateSignature needs, so it must be set before the send
        // item can be used.
        contactBean = ContactBean.getInstance(context);
        input.setText(oldSignature);
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remaining count as "N/30": 12 characters gives "18/30", and because
                // nothing clamps it, 32 characters would give "-2/30".
                word_number.setText(String.valueOf((30 - s.length())));
                word_number.append("/30");
            }
        });
        // The watcher fires only on later edits, so the label is filled once here for the
        // preloaded text, and the cursor goes after its last character.
        int len = input.getText().length();
        word_number.setText(String.valueOf((30 - len)));
        word_number.append("/30");
        input.setSelection(len);
    }

    void updateSignature(String signature) {
        SystemUtil.hideSoftInput(this);
        // Sends the field's current text; the subscribeOn nearest the source puts the network call
        // on the io scheduler.
        contactBean.getRxRestClient().updatePersonalSign(MapSDK.getBaseAppKey(), MapSDK.getUid(), input.getText().toString())
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .doOnNext(new Consumer<Result>() {
                    @Override public void accept(Result result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            // Here signature is the method parameter. This step runs before
                            // observeOn, so the database write stays on the background thread, and
                            // straight apostrophes become a typographic quote before storing.
                            String content = signature.replaceAll("'", "‘");
                            OrgDaoFactory.getUserDao(context).updateUserSignature(MapSDK.getUid(),MapSDK.getBaseAppKey(),content);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override public void run() throws Exception {
                        hideLoading();
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<String>>(getApplicationContext()) {
                    // Both events and the result extra carry the method parameter, the text that
                    // was sent.
                    @Override public void onSuccess(Result<String> stringResult) throws Exception {
                        EventBus.getDefault().post(new RefreshExtInfoEvent());
                        EventBus.getDefault().post(new ContactChangeEvent.SignatureEvent(signature));
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_SIGNATURE, signature);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override public void report(Context context, Throwable e) {
                    }

                    @Override public boolean showToast(Throwable e) {
                        return true;
                    }

                    @Override public void onFailed(Throwable e) {

                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item, whose id comes from com.branoro.wrap.R, starts an update; every item
        // still reaches the superclass handler.
        if (item.getItemId() == com.branoro.wrap.R.id.action_send) {
            String signature = input.getEditableText()
                    .toString();
            if (signature != null) {
                updateSignature(signature);
            }

        }
        return super.onOptionsItemSelected(item);
    }
}
