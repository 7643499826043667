package com.branoro.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.utils.VCardUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A person's card as a QR code (the personal twin of GroupQrCodeActivity): name, department and
 * position above a QR code of the person's contact data, whose identity is
 * "<package>#chat#<uid>" (a scan opens the person's card). Extras uid, appkey, departmentNumber,
 * as the card passes them.
 */
public class MyQrCodeActivity extends McBaseActivity {

    /** The extras of VCardActivity (UID_EXTRA, APPKEY_EXTRA, DEPT_NUMBER_EXTRA). */
    public static final String UID_EXTRA = "uid";
    public static final String APPKEY_EXTRA = "appkey";
    public static final String DEPT_NUMBER_EXTRA = "departmentNumber";

    /** Side of the QR code, in dp. */
    private static final int QR_WIDTH_DP = 240;

    ImageView qrCode;
    TextView name;
    TextView department;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        qrCode = (ImageView) findViewById(R.id.my_qr_code);
        name = (TextView) findViewById(R.id.my_qr_name);
        department = (TextView) findViewById(R.id.my_qr_department);
        getCustomActionBar().setTitle(getString(R.string.my_qr_code));
        String uid = getIntent().getStringExtra(UID_EXTRA);
        String appkey = getIntent().getStringExtra(APPKEY_EXTRA);
        String departmentNumber = getIntent().getStringExtra(DEPT_NUMBER_EXTRA);
        final int width = VCardUtil.completeWidth(QR_WIDTH_DP, getResources());
        Organization.getInstance(this).getUser(OrgRequestHeaderBuilder.max(), uid, appkey, departmentNumber)
                .map(user -> {
                    show(user);
                    return VCardUtil.createVcard2DCode(this, VCardUtil.createVcardData(user.getName(),
                            user.getDepartmentname(),
                            user.getPositionname() == null ? "" : String.valueOf(user.getPositionname()),
                            user.getTelephonenumber(),
                            user.getMobile(), user.getMail(), getPackageName() + "#chat#" + user.getUid()), width);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Bitmap>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(qrCode::setImageBitmap, MLog::e);
    }

    private void show(final OrganizationUser user) {
        runOnUiThread(() -> {
            name.setText(user.getName());
            department.setText(user.getDepartmentname() + (user.getPositionname() == null ? "" : " " + user.getPositionname()));
        });
    }
}
