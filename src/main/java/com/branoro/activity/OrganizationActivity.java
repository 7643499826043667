/*
 * Opens the organisation tree screen. start puts an optional OrganizationUser into the intent, and
 * onCreate passes it to NewOrganizationFragment.newInstance inside organization_container. The
 * fragment is added only on a fresh launch; after recreation the fragment manager's restored copy
 * stays in place.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branoro.connect.R;
import com.branoro.fragment.NewOrganizationFragment;
import com.branoro.model.OrganizationUser;

/**
 * The organisation tree: hosts NewOrganizationFragment in browse mode, opened at the root (the
 * contacts tab) or at a person's department (start(activity, user)).
 */
public class OrganizationActivity extends McBaseActivity {
    public static final String EXTRA_USER = "organizationUser";

    public static void start(Activity activity, OrganizationUser user) {
        Intent intent = new Intent(activity, OrganizationActivity.class);
        intent.putExtra(EXTRA_USER, user);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        setTitle(R.string.organization_title);
        // This is skipped when state is restored. The fragment manager brings back the earlier
        // fragment, and a second replace would swap a fresh one in over it.
        if (savedInstanceState == null) {
            // This is null when the caller put no user in the intent.
            OrganizationUser user = (OrganizationUser) getIntent().getSerializableExtra(EXTRA_USER);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.organization_container, NewOrganizationFragment.newInstance(user))
                    .commit();
        }
    }
}
