/*
 * Shows one calendar entry's meeting details in a MeetingInfoFragment, with an overflow popup to
 * edit or cancel the entry. onCreate binds views, reads extras and installs the fragment. onResume
 * then calls the fragment's getData with the entry's calendar id, so the fragment must already
 * exist. The inherited item field carries the entry into both popup actions, and each action first
 * checks that the signed-in user created it.
 */
package com.branoro.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.branoro.schedule.R;
import com.branoro.schedule.fragment.MeetingInfoFragment;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.util.FragmentUtil;

public class MeetingEditInfoActivity extends BaseEditInfoActivity {

    @BindView(R.id.container_meeting_info)
    View container_meeting_info;
    @BindView(R.id.container_meeting_edit)
    View container_meeting_edit;

    /**
     * Created once in afterViews, then reused on every resume and by the cancel action.
     */
    private MeetingInfoFragment meetingInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_edit_info);
        ButterKnife.bind(this);
        getExtras();
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.meeting_info));

        meetingInfoFragment = new MeetingInfoFragment();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), meetingInfoFragment, R.id.container_meeting_info);
    }

    /**
     * Returns item unchanged; the null branch yields the same null the field would.
     */
    public CalendarInfoResult.DataBean.CalendarsBean.UnitsBean getFdID() {
        if (item != null) {
            return item;
        }

        return null;
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, for example after the edit screen closes, so the
        // fragment reloads for the current calendar id.
        meetingInfoFragment.getData(item.getUcalendarid());
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The parameter here is the MenuItem, which hides the item field. That is why the
        // listeners below reach the calendar entry as MeetingEditInfoActivity.this.item.
        if (item.getItemId() == R.id.action_more) {
            // The bubble layout and popup are built afresh on each tap of the more action.
            final BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.view_more_menu, null);
            final PopupWindow popupWindow = BubblePopupHelper.create(this, bubbleLayout);
            // Both actions require the current user's uid to equal the entry's userid. Otherwise
            // they only show a toast saying the user is not the creator and cannot modify it, and
            // the popup stays open.
            bubbleLayout.findViewById(R.id.edit_meeting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断当前用户是不是创建者
                    if (application.getMcUser().getUid().equals(MeetingEditInfoActivity.this.item.getUserid())) {
                        Intent intent = new Intent(context, MeetingEditActivity.class);
                        // The whole entry goes to the edit screen under the key "fdid".
                        intent.putExtra("fdid", MeetingEditInfoActivity.this.item);
                        startActivity(intent);
                        bubbleLayout.setVisibility(View.GONE);
                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(context, "您不是该日程的创建者,无法修改!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            bubbleLayout.findViewById(R.id.cancle_meeting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断当前用户是不是创建者
                    if (application.getMcUser().getUid().equals(MeetingEditInfoActivity.this.item.getUserid())) {
                        popupWindow.dismiss();
                        // Dismisses the popup, then leaves the deletion itself to the fragment.
                        meetingInfoFragment.clickDelete();
                    } else {
                        Toast.makeText(context, "您不是该日程的创建者,无法修改!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Anchors the popup under the action_more view found in the window's decor view.
            popupWindow.showAsDropDown(getWindow().getDecorView().findViewById(R.id.action_more));
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
