/*
 * Loads one opened envelope from the lucky-money REST service and fills the header views and the
 * list of shares from its data. Both REST calls run on the io scheduler, deliver on the main
 * thread and are bound to the activity's lifecycle, so a result arriving after destruction is
 * dropped. The list adapter calls back into showSendMessage for a row; a note that the server
 * accepts is written into that row's item and the list redrawn, with no reload.
 */
package com.branoro.luckymoney.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.StringUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.adapter.ShowListAdapter;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.bean.LMRestHandlerBean;
import com.branoro.luckymoney.model.LMBase;
import com.branoro.luckymoney.model.LMData;
import com.branoro.luckymoney.model.LMRedEnvelopeInfo;
import com.branoro.luckymoney.model.RedEnvelopeDtlsList;
import com.branoro.luckymoney.rest.request.GetRedEnvelopeRequest;
import com.branoro.luckymoney.type.LMType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.TreeMap;

/**
 * One envelope (extra rid:int) after it was opened: the sender and greeting, what the user got,
 * how many shares were opened, and who got what. The user may leave a note on their own share.
 */
public class ShowActivity extends BaseActivity {

    /**
     * Only the first page is requested, so at most 100 shares are listed.
     */
    private static final String PAGE_SIZE = "100";

    private int rid;
    private ShowListAdapter adapter;
    private TextView senderTv;
    private TextView greetingTv;
    private TextView amountTv;
    private TextView countTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_show);
        getCustomActionBar().setTitle(getString(R.string.lm_luckymoney));
        // Without the extra rid is 0 and the request is still sent with "0".
        rid = getIntent().getIntExtra("rid", 0);
        senderTv = (TextView) findViewById(R.id.lm_show_sender);
        greetingTv = (TextView) findViewById(R.id.lm_show_greeting);
        amountTv = (TextView) findViewById(R.id.lm_show_amount);
        countTv = (TextView) findViewById(R.id.lm_show_count);
        adapter = new ShowListAdapter(this);
        ((ListView) findViewById(R.id.lm_show_list)).setAdapter(adapter);
        load();
    }

    private void load() {
        GetRedEnvelopeRequest request = new GetRedEnvelopeRequest();
        request.setJid(application.getMcUser().getUid());
        request.setRid(String.valueOf(rid));
        request.setDtlPageIndex("1");
        request.setDtlPageSize(PAGE_SIZE);
        LMBean.getInstance(this).getRestClient().getRedEnvelope(LMBean.getInstance(this).createTreeMap(request))
                .subscribeOn(Schedulers.io())
                .compose(this.<LMRedEnvelopeInfo>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LMRedEnvelopeInfo>() {
                    @Override
                    public void accept(LMRedEnvelopeInfo info) throws Exception {
                        // Both the result check and a non-null data object are needed before
                        // anything is shown; otherwise the screen keeps its empty views.
                        if (LMRestHandlerBean.getInstance(ShowActivity.this).checkResult(info) && info.getData() != null) {
                            show(info.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Any network or parse error only shows a toast; the views stay as they
                        // were.
                        Toast.makeText(ShowActivity.this, R.string.mc_exception_server, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void show(LMData data) {
        LMType type = LMType.getLmType(data.getType());
        senderTv.setText(String.format(getString(R.string.lm_come_from), application.getNickName(data.getJid())));
        greetingTv.setText(data.getMessage());
        // The amount is hidden first and shown only when the user's uid appears among the shares;
        // if it appears more than once, the last matching share's amount is displayed.
        amountTv.setVisibility(View.GONE);
        if (data.getDtlsList() != null) {
            for (RedEnvelopeDtlsList dtl : data.getDtlsList()) {
                if (dtl.getJid().equals(application.getMcUser().getUid())) {
                    amountTv.setText(StringUtil.formatDecimal(dtl.getAmount()) + getString(R.string.lm_yuan));
                    amountTv.setVisibility(View.VISIBLE);
                }
            }
        }
        // Reads as the type name, then opened over total shares, e.g. 3 of 5 opened gives "name
        // 3/5".
        countTv.setText(getString(LMType.getLmTypeName(data.getType())) + " " + data.getReceivedCount() + "/" + data.getQuantity());
        // The type is set before the data so the redraw below already uses it.
        adapter.setType(type);
        adapter.setData(data.getDtlsList());
        adapter.notifyDataSetChanged();
    }

    /** The user's own row: asks for a note and leaves it on the share. */
    public void showSendMessage(View view, final int position) {
        // The row's item is captured when the dialog opens, so the note goes to that item even if
        // the list changes meanwhile.
        final RedEnvelopeDtlsList item = adapter.getItem(position);
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.lm_message).setView(input)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String note = input.getText().toString().trim();
                        // A blank or whitespace-only note is dropped without a request.
                        if (!TextUtils.isEmpty(note)) {
                            leaveMessage(item, note);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void leaveMessage(final RedEnvelopeDtlsList item, final String note) {
        // Identifies the share by user and envelope only, not by list position.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("jid", application.getMcUser().getUid());
        params.put("rid", String.valueOf(rid));
        params.put("message", note);
        LMBean.getInstance(this).getRestClient().leaveMessage(LMBean.getInstance(this).createTreeMap(params))
                .subscribeOn(Schedulers.io())
                .compose(this.<LMBase>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LMBase>() {
                    @Override
                    public void accept(LMBase result) throws Exception {
                        if (LMRestHandlerBean.getInstance(ShowActivity.this).checkResult(result)) {
                            // Updates the local item only after the server accepted the note, so a
                            // rejected note never shows.
                            item.setMessage(note);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Toast.makeText(ShowActivity.this, R.string.mc_exception_server, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
