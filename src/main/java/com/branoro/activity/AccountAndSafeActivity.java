/*
 * Builds a settings screen by inflating one tappable row per option into a vertical container, and
 * each row opens the lock settings screen with a lock type extra. The rows depend on the running
 * package name: the two listed packages get a lock-all row and a face row, while any other package
 * gets a single lock row, and custom rows are appended last. On each resume, the status text of
 * rows at fixed indexes is refreshed from the shared SettingBean, so the row order built in
 * initOption must be kept.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.R;
import com.branoro.bean.SettingBean;

import org.aspectj.lang.annotation.Pointcut;

/**
 * 账号和安全界面
 */
public class AccountAndSafeActivity extends McBaseActivity {

    private static final int START_LIVEDETECT = 100;

    @BindView(R.id.container)
    LinearLayout container;

    //测试版的包名。
    private static final String MEI_XIN_PACKAGE = "com.branoro.mission.test";

    //发正式版时的包名
    private static final String MEI_XIN_RELEASE_PACKAGE = "com.branoro.connect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_account_safe);
        ButterKnife.bind(this);
        getCustomActionBar().setTitle(getString(com.branoro.connect.R.string.account_and_safe));
        getCustomActionBar().showBottomLine(true);
        initOption();
    }

    @Pointcut
    protected void addFingerAndFaceOption(){

    }



    /**
     * Row order matters here. Index 0 is the lock row in both branches, and index 1 is the face
     * row only for the listed packages, which onResume relies on.
     */
    void initOption(){
        if(getPackageName().equals(MEI_XIN_PACKAGE) || getPackageName().equals(MEI_XIN_RELEASE_PACKAGE)){
            //美信和vs的页面不一致仅仅提供不同的入口。
            addOption(getString(com.branoro.connect.R.string.setting_lock_all), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SettingLockActivity.class);
                    intent.putExtra("lockType", SettingLockActivity.TYPE_LOCK_ALL);
                    // CLEAR_TOP closes any activities above an existing SettingLockActivity in the
                    // task instead of stacking another copy on top of them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            addOption(getString(com.branoro.connect.R.string.setting_lock_face_set), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SettingLockActivity.class);
                    intent.putExtra("lockType", SettingLockActivity.TYPE_FACE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }else {
            addOption(getString(com.branoro.connect.R.string.setting_lock_set), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SettingLockActivity.class);
                    intent.putExtra("lockType", SettingLockActivity.TYPE_LOCK_ALL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
        //添加自定义选项
        addCustomOption();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume rather than onCreate so the status reflects changes made on the
        // lock screen once the user comes back.
        setOptionStatus(container.getChildAt(0), SettingBean.getInstance().isLockPatternSet() ? getString(com.branoro.connect.R.string.setting_set) : getString(com.branoro.connect.R.string.setting_unset));
        // Both listed packages build a face option at index 1, so both refresh its status.
        if(getPackageName().equals(MEI_XIN_PACKAGE) || getPackageName().equals(MEI_XIN_RELEASE_PACKAGE)){
            //美信的时候重置人脸状态状态
            setOptionStatus(container.getChildAt(1), SettingBean.getInstance().isLockFaceEnable() ? getString(com.branoro.connect.R.string.setting_set) : getString(com.branoro.connect.R.string.setting_unset));
        }
    }

    @Pointcut
    protected void addCustomOption(){

    }

    /**
     * 添加记录项
     */
    public View addOption(String label, View.OnClickListener listener){
        // Inflates against the container with attachToRoot false so the row gets the container's
        // layout params, then adds it explicitly. The returned view can be passed to
        // setOptionStatus.
        View optionView = getLayoutInflater().inflate(com.branoro.connect.R.layout.item_setting_option,container,false);
        TextView optionLabel = (TextView) optionView.findViewById(com.branoro.connect.R.id.option_label);
        optionLabel.setText(label);
        optionView.setOnClickListener(listener);
        container.addView(optionView);
        return optionView;
    }

    public void setOptionStatus(View view, String status){
        TextView optionStatus = (TextView) view.findViewById(com.branoro.connect.R.id.option_status);
        optionStatus.setText(status);
    }
}
