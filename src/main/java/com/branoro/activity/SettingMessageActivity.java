/*
 * Shows the new-message notification settings as five checkboxes and writes each change back to
 * the settings singleton. onCreate inflates the layout and binds the fields, then afterViews seeds
 * every box from cached client settings before attaching the listener. Toggling the main notify
 * box also shows or hides the detail section. Plain-text and mute-time changes are written on the
 * app pool thread; voice, vibration and notify are written directly on the click.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.SettingBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.utils.AppUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Action;

public class SettingMessageActivity extends McBaseActivity implements CompoundButton.OnCheckedChangeListener{

    @BindView(R.id.setting_message_new_sb)
    CheckBox mNewSB;

    @BindView(R.id.setting_message_show_sb)
    CheckBox mShowMsgSB;

    @BindView(R.id.setting_message_harass_sb)
    CheckBox mHarassSB;

    @BindView(R.id.setting_message_voice_sb)
    CheckBox mVoiceSB;

    @BindView(R.id.setting_message_vibration_sb)
    CheckBox mVibrationSB;

    /**
     * Container of the per-message options, shown only while new-message notification is on.
     */
    @BindView(R.id.setting_message_notice_content_ll)
    View mDynamicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_message);
        // Must follow setContentView so the ids exist, and precede afterViews, which dereferences
        // the bound fields.
        ButterKnife.bind(this);
        afterViews();
    }

    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.setting_new_msg));
        getCustomActionBar().showBottomLine(true);

        // The client cache may be absent, in which case both boxes below default to checked.
        CacheInfo cacheInfo = SettingBean.getInstance().getClientCache();
        if (cacheInfo != null) {
            // A null push_plain counts as off: a cache with the flag unset gives unchecked, while
            // no cache at all gives checked.
            mShowMsgSB.setChecked(cacheInfo.getPush_plain()==null? false: cacheInfo.getPush_plain().booleanValue());
            mHarassSB.setChecked(cacheInfo.isSetMuteStartEndTime());
        } else {
            mShowMsgSB.setChecked(true);
            mHarassSB.setChecked(true);
        }

        mVoiceSB.setChecked(SettingBean.getInstance().isMessageVoiceEnableByCacheInfo());
        mVibrationSB.setChecked(SettingBean.getInstance().isMessageVibrateEnableByCacheInfo());

        boolean isNotify = SettingBean.getInstance().isNotifyMessageEnableByCacheInfo();
        mNewSB.setChecked(isNotify);

        // Listeners are attached only after all initial states are set; attaching them earlier
        // would make each setChecked above call onCheckedChanged and write the loaded value
        // straight back.
        mNewSB.setOnCheckedChangeListener(this);
        mShowMsgSB.setOnCheckedChangeListener(this);
        mHarassSB.setOnCheckedChangeListener(this);
        mVoiceSB.setOnCheckedChangeListener(this);
        mVibrationSB.setOnCheckedChangeListener(this);

        // Initial visibility of the detail section follows the loaded notify state, the same rule
        // the listener applies later.
        enableResetView(isNotify);
    }

    private void enableResetView(boolean enable) {
        if (enable) {
            mDynamicView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the section's space, so the views around it do not
            // shift when the switch flips.
            mDynamicView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // One listener serves all five boxes, so the view id selects which setting is written.
        int id = buttonView.getId();
        switch (id) {
            case R.id.setting_message_new_sb:
                SettingBean.getInstance().setMessageNotify(isChecked);
                enableResetView(isChecked);
                break;
            case R.id.setting_message_show_sb:

                // Observable.empty() completes at once without items, so doOnTerminate runs the
                // write on the app pool thread; isChecked is final so the anonymous Action can
                // capture it.
                Observable.empty().subscribeOn(AppUtil.appPool()).compose(bindUntilEvent(ActivityEvent.DESTROY)).doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        SettingBean.getInstance().setMessagePlain(isChecked);
                    }
                }).subscribe();

                break;
            case R.id.setting_message_harass_sb:
                Observable.empty().subscribeOn(AppUtil.appPool()).compose(bindUntilEvent(ActivityEvent.DESTROY)).doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Checked applies a mute period through the no-argument setter; unchecked
                        // stores a start and end of 0 and 0.
                        if (isChecked) {
                            SettingBean.getInstance().setMuteTime();
                        } else {
                            SettingBean.getInstance().setMuteTime(0, 0);
                        }
                    }
                }).subscribe();
                break;
            case R.id.setting_message_voice_sb:
                SettingBean.getInstance().setMessageVoice(isChecked);
                break;
            case R.id.setting_message_vibration_sb:
                SettingBean.getInstance().setMessageVibrate(isChecked);
                break;
        }

    }
}
