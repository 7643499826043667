package com.branoro.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;

/**
 * A person's head photo, big (the card's head). Extras: nav_uid, the person; show_vcard_nav, show
 * the person's name under it; noActionBar, open without the action bar. A tap closes it.
 */
public class PicViewerActivity extends McBaseActivity {

    public static final String EXTRA_UID = "nav_uid";
    public static final String EXTRA_SHOW_VCARD_NAV = "show_vcard_nav";
    public static final String EXTRA_NO_ACTION_BAR = "noActionBar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = getIntent().getBooleanExtra(EXTRA_NO_ACTION_BAR, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_viewer);
        String uid = getIntent().getStringExtra(EXTRA_UID);
        OrganizationUser user = Organization.getInstance(this).getLocalUser(uid);
        if (user == null) {
            user = new OrganizationUser();
            user.setUid(uid);
        }
        ImageView picture = (ImageView) findViewById(R.id.pic_viewer_image);
        Organization.renderProfilePhoto(picture, user).into(picture);
        TextView name = (TextView) findViewById(R.id.pic_viewer_name);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_VCARD_NAV, false)) {
            name.setText(user.getName());
        }
        picture.setOnClickListener(v -> finish());
    }
}
