/*
 * Shows the current user's schedule list: once the layout is bound, it sets a fixed action-bar
 * title and places a ListFragment in the list container, passing the signed-in user's id as the
 * fragment's "uid" argument.
 */
package com.branoro.schedule.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.schedule.R;
import com.branoro.schedule.fragment.ListFragment;
import com.branoro.schedule.util.FragmentUtil;

public class ScheduleListActivity extends MdBaseActivity {

	@BindView(R.id.container_list)
	View container_list;
	CommonApplication application;
	private ListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_list);
		ButterKnife.bind(this);
		afterViews();
	}

	void afterViews() {
		getCustomActionBar().setTitle("我创建的日程");
		application = (CommonApplication) getApplication();
		listFragment = new ListFragment();

		Bundle bundle = new Bundle();
		// The arguments are set before replaceFragment adds the fragment, so the uid is already
		// there when the fragment starts.
		bundle.putString("uid", application.getMcUser().getUid());
		listFragment.setArguments(bundle);

		FragmentUtil.replaceFragment(getSupportFragmentManager(), listFragment, R.id.container_list);

	}
}
