/*
 * Lists participants passed in as a "jids" string list, turning each uid the application can
 * resolve into a PersonResult for PersonAdapter. onCreate binds views and reads the list,
 * afterViews sets up the adapter and title, and initData fills the adapter without waiting on
 * anything. Every path through initData ends by hiding the loading indicator.
 */
package com.branoro.schedule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;
import com.branoro.schedule.R;
import com.branoro.schedule.adapter.PersonAdapter;
import com.branoro.schedule.rest.result.PersonResult;

import java.util.ArrayList;

public class PersonListActivity extends MdBaseActivity {

    @BindView(R.id.empty_tv)
    View empty_tv;
    @BindView(R.id.listView)
    ListView listView;

    PersonAdapter adapter;
    /**
     * Null when the intent carries no "jids" extra; initData treats that the same as an empty
     * result.
     */
    ArrayList<String> jids;
    CommonApplication application;
    ArrayList<String> iconList;
    ArrayList<String> nameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_list);
        ButterKnife.bind(this);
        jids = getIntent().getStringArrayListExtra("jids");

        afterViews();
    }

    void afterViews() {
        application = (CommonApplication) getApplication();
        adapter = new PersonAdapter(context);
        getCustomActionBar().setTitle("参与人");
        listView.setAdapter(adapter);
        initData();
    }

    void initData() {
        showLoading();

        ArrayList<PersonResult> personResultList = new ArrayList<>();
        // No extra at all: the empty view is shown in place of the list.
        if (jids == null) {
            hideLoading();
            empty_tv.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            for (String s : jids) {
                UserInfo user = application.getUserByUid(s);
                // Uids the application cannot resolve are skipped, so the list may be shorter than
                // jids, or empty, in which case empty_tv is shown.
                if (user != null) {
                    PersonResult personResult = new PersonResult();
                    // The icon field receives the user's uid, not an image. The name comes from
                    // getCn.
                    personResult.setIcon(user.getUid());
                    personResult.setName(user.getCn());
                    personResult.setPositionName(user.getPositionName());
                    personResultList.add(personResult);
                }
            }
            if (personResultList.isEmpty()) {
                hideLoading();
                empty_tv.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                showUi(personResultList);
            }
        }
    }

    /**
     * Replaces the adapter's data and refreshes it. The visibility of listView and empty_tv is
     * left as the layout set it.
     */
    void showUi(ArrayList<PersonResult> personResultList) {
        hideLoading();
        adapter.setData(personResultList);
        adapter.notifyDataSetChanged();
    }
}
