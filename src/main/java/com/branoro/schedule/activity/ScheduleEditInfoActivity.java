/*
 * Hosts the detail fragment for one entry and adds edit and delete actions to the menu. The entry
 * is the base activity's field item, which getFdID exposes, and onRestart asks the fragment to
 * load that entry again by its id. Both actions go ahead only when the signed-in user's id equals
 * the entry's creator id.
 */
package com.branoro.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.branoro.schedule.R;
import com.branoro.schedule.fragment.ScheduleInfoFragment;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.util.FragmentUtil;

/**
 * Shows one plain schedule entry (ScheduleInfoFragment); its creator can edit or delete it.
 */
public class ScheduleEditInfoActivity extends BaseEditInfoActivity {

    private ScheduleInfoFragment scheduleInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_edit_info);
        getExtras();
        getCustomActionBar().setTitle(getString(R.string.meeting_info));
        scheduleInfoFragment = new ScheduleInfoFragment();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), scheduleInfoFragment, R.id.container_schedule_info);
    }

    public CalendarInfoResult.DataBean.CalendarsBean.UnitsBean getFdID() {
        return item;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This runs when the activity comes back to the front, for example after
        // MeetingEditActivity closes, so the fragment fetches the entry again.
        scheduleInfoFragment.getData(item.getUcalendarid());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Any other menu item is passed to the base class unchanged.
        if (id != R.id.action_edit && id != R.id.action_delete) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Any other user gets only a toast saying they are not the creator, and the item still
        // counts as handled.
        if (!application.getMcUser().getUid().equals(item.getUserid())) {
            Toast.makeText(context, "您不是该日程的创建者,无法修改!", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.action_edit) {
            // The entry itself travels as a Serializable extra under the key "fdid".
            startActivity(new Intent(context, MeetingEditActivity.class).putExtra("fdid", item));
        } else {
            scheduleInfoFragment.clickDelete();
        }
        return true;
    }
}
