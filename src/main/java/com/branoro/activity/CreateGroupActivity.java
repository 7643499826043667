/*
 * Lets the user start a group either from chosen contacts or from a department, then routes the
 * outcome. Both choices launch a chooser under one shared request code. onActivityResult then uses
 * the "from" extra read in onCreate to decide whether to broadcast the result as an EventBus event
 * or hand it back to the caller.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.UserAppAccessBean;
import com.branoro.connect.R;
import com.branoro.event.ConstantsCreateGroupEvent;
import com.branoro.event.MessageCreateGroupEvent;
import com.branoro.type.OrganizationActionType;

import org.greenrobot.eventbus.EventBus;

public class CreateGroupActivity extends McBaseActivity {

  /**
   * Shared by both chooser launches, so onActivityResult cannot tell which path produced a result.
   */
  private static final int RQC_CREATE_GROUP = 0x43D;
  @BindView(R.id.group_by_contact)
  View group_by_contact;

  @BindView(R.id.group_by_department)
  View group_by_department;
  String create_group;
  private String from;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_organization_group_chooser);
    ButterKnife.bind(this);
    create_group = getString(R.string.create_group);
    from = getIntent().getStringExtra("from");
    afterView();
  }

  void afterView() {
    getCustomActionBar().setTitle(create_group);
    getCustomActionBar().showBottomLine(true);

    // The department option is hidden only when department-group access is missing but plain group
    // access is present; with neither access, both options stay visible.
    if(!UserAppAccessBean.getInstance().hasGroupWithDepartAccess()){
      if(UserAppAccessBean.getInstance().hasGroupAccess()){
        group_by_department.setVisibility(View.GONE);
      }
    }
    group_by_contact.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clickGroupByContact();
      }
    });
    group_by_department.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clickGroupByDepartment();
      }
    });
  }

  void clickGroupByContact() {
    // Opens a multi-select contact chooser in create-group mode; its result comes back under the
    // shared request code.
    startActivityForResult(ContactChooserActivity.intent(this).isSingle(false).actionType(OrganizationActionType.CREATE_GROUP).
        isChoonse(true).get(), RQC_CREATE_GROUP);
  }

  void clickGroupByDepartment() {
    Intent intent = new Intent(context, OrganizationDeptChooserActivity.class);
    startActivityForResult(intent, RQC_CREATE_GROUP);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.setting, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case RQC_CREATE_GROUP:
        if (resultCode==RESULT_OK) {//创建成功
          String uids_identifier_josn = null;
          String group_name = null;
          if (data != null) {
            // Both values stay null when no data Intent came back, and the nulls are still posted
            // or passed on.
            uids_identifier_josn = data.getStringExtra("uids_identifier_json");
            group_name = data.getStringExtra("group_name");
          }
          // "MESSAGE" and "CONSTANTS" callers get an event instead of a result; any other or
          // missing "from" value returns the chooser's data Intent unchanged as this activity's
          // result.
          if (TextUtils.equals("MESSAGE",from)) {
            EventBus.getDefault().post(new MessageCreateGroupEvent(uids_identifier_josn,group_name));
          }else if (TextUtils.equals("CONSTANTS",from)) {
            EventBus.getDefault().post(new ConstantsCreateGroupEvent(uids_identifier_josn,group_name));
          }else{
            setResult(RESULT_OK,data);
          }
          // Finishes on every successful result, whichever branch ran; a cancelled chooser leaves
          // this screen open.
          finish();
        }
        break;
    }
  }
}
