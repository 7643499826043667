/*
 * Binds the views of a contact-card layout into fields of a VCardActivity and connects click
 * handlers to its methods. The constructor looks up each view by id inside the given root view and
 * fails with the quoted field description when a required view is missing or has the wrong type.
 * For each clickable view it also keeps a private reference so that unbind can later detach the
 * listener. unbind clears every target field, removes the listeners and drops the target, so a
 * second call throws. The constructor must run after the layout is inflated, and unbind is meant
 * to run once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class VCardActivity_ViewBinding<T extends VCardActivity> implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * One private reference per clickable view, ten in all, held only so unbind can remove the
   * listeners it attached.
   */
  private View actionMoreView;

  private View imgRightArrowView;

  private View viewBackView;

  private View tvStartChatView;

  private View addOrDelView;

  private View mobileCallView;

  private View emailIvView;

  private View phoneCallView;

  private View phoneNoCallView;

  private View workNoCallView;

  /**
   * Must run on the main thread because it reads views and sets listeners. Each required lookup
   * throws, with the quoted description, if the id is absent from source or the view cannot be
   * cast to the field's type.
   */
  @UiThread
  public VCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.navHeadImg = Utils.findRequiredViewAsType(source, R.id.nav_head_img, "field 'navHeadImg'", ImageView.class);
    target.navName = Utils.findRequiredViewAsType(source, R.id.nav_name, "field 'navName'", TextView.class);
    target.employee = Utils.findRequiredViewAsType(source, R.id.employee, "field 'employee'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    target.navSex = Utils.findRequiredViewAsType(source, R.id.nav_sex, "field 'navSex'", ImageView.class);
    target.navSignature = Utils.findRequiredViewAsType(source, R.id.nav_signature, "field 'navSignature'", TextView.class);
    target.navQrCode = Utils.findRequiredViewAsType(source, R.id.nav_qr_code, "field 'navQrCode'", ImageView.class);
    // view is reused for each clickable view: it is found once, cast into the activity field,
    // remembered in the matching private field, and given a listener.
    View view;
    // This id comes from com.branoro.wrap.R, not com.branoro.connect.R. The inflated layout must still
    // contain it.
    view = Utils.findRequiredView(source, com.branoro.wrap.R.id.action_more, "field 'actionMore' and method 'clickActionMore'");
    target.actionMore = Utils.castView(view, com.branoro.wrap.R.id.action_more, "field 'actionMore'", ImageView.class);
    actionMoreView = view;
    // The debouncing listener lets a burst of taps reach clickActionMore only once instead of once
    // per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickActionMore();
      }
    });
    // This arrow icon opens the QR action through clickQrCode, not the navQrCode image bound
    // above, which has no listener.
    view = Utils.findRequiredView(source, com.branoro.wrap.R.id.img_right_arrow, "field 'imgRightArrow' and method 'clickQrCode'");
    target.imgRightArrow = Utils.castView(view, com.branoro.wrap.R.id.img_right_arrow, "field 'imgRightArrow'", ImageView.class);
    imgRightArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQrCode();
      }
    });
    // viewBack is stored without a cast because the activity field is a plain View.
    view = Utils.findRequiredView(source, R.id.view_back, "field 'viewBack' and method 'clickBack'");
    target.viewBack = view;
    viewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    // Display-only fields: found and cast, but given no listeners, so they have no private
    // reference and unbind only nulls them.
    target.department = Utils.findRequiredViewAsType(source, R.id.department, "field 'department'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.containerEmployee = Utils.findRequiredView(source, R.id.container_employee, "field 'containerEmployee'");
    target.tvAddOrDel = Utils.findRequiredViewAsType(source, R.id.tv_add_or_del, "field 'tvAddOrDel'", TextView.class);
    target.containerJobPosition = Utils.findRequiredView(source, R.id.container_job_position, "field 'containerJobPosition'");
    view = Utils.findRequiredView(source, R.id.tv_start_chat, "field 'tvStartChat' and method 'clickSendMessage'");
    target.tvStartChat = Utils.castView(view, R.id.tv_start_chat, "field 'tvStartChat'", TextView.class);
    tvStartChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendMessage();
      }
    });
    // Only tvStartChat carries the send-message click; startChat is bound as a plain View with no
    // listener.
    target.startChat = Utils.findRequiredView(source, R.id.start_chat, "field 'startChat'");
    // addOrDel takes clickAddFriend, while tvAddOrDel, bound earlier, is only its text.
    view = Utils.findRequiredView(source, R.id.add_or_del, "field 'addOrDel' and method 'clickAddFriend'");
    target.addOrDel = view;
    addOrDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_call, "field 'mobileCall' and method 'clickMobileCall'");
    target.mobileCall = Utils.castView(view, R.id.mobile_call, "field 'mobileCall'", ImageView.class);
    mobileCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMobileCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_iv, "field 'emailIv' and method 'sendEmail'");
    target.emailIv = Utils.castView(view, R.id.email_iv, "field 'emailIv'", ImageView.class);
    emailIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_call, "field 'phoneCall' and method 'clickPhoneCall'");
    target.phoneCall = Utils.castView(view, R.id.phone_call, "field 'phoneCall'", ImageView.class);
    phoneCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoneCall();
      }
    });
    // Bound for display only; unlike the two icons after it, it gets no listener.
    target.mideaCornetCall = Utils.findRequiredViewAsType(source, R.id.midea_cornet_call, "field 'mideaCornetCall'", ImageView.class);
    // phoneNoCall and workNoCall share clickCall and pass the tapped view p0. It is the only
    // handler here that takes an argument.
    view = Utils.findRequiredView(source, R.id.phone_no_call, "field 'phoneNoCall' and method 'clickCall'");
    target.phoneNoCall = Utils.castView(view, R.id.phone_no_call, "field 'phoneNoCall'", ImageView.class);
    phoneNoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCall(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_no_call, "field 'workNoCall' and method 'clickCall'");
    target.workNoCall = Utils.castView(view, R.id.work_no_call, "field 'workNoCall'", ImageView.class);
    workNoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCall(p0);
      }
    });
    // All remaining ids must exist in the layout or construction fails; the many container Views
    // are bound untyped, so any View subclass satisfies them.
    target.phoneNo = Utils.findRequiredViewAsType(source, R.id.phone_no, "field 'phoneNo'", TextView.class);
    target.workNo = Utils.findRequiredViewAsType(source, R.id.work_no, "field 'workNo'", TextView.class);
    target.workAddress = Utils.findRequiredViewAsType(source, R.id.work_address, "field 'workAddress'", TextView.class);
    target.jobPosition = Utils.findRequiredViewAsType(source, R.id.job_position, "field 'jobPosition'", TextView.class);
    target.imgModifyMyHead = Utils.findRequiredView(source, R.id.img_modify_my_head, "field 'imgModifyMyHead'");
    target.viewMobile = Utils.findRequiredView(source, R.id.view_mobile, "field 'viewMobile'");
    target.viewEmail = Utils.findRequiredView(source, R.id.view_email, "field 'viewEmail'");
    target.viewTelephone = Utils.findRequiredView(source, R.id.view_telephone, "field 'viewTelephone'");
    target.viewPhoneNo = Utils.findRequiredView(source, R.id.view_phone_no, "field 'viewPhoneNo'");
    target.viewWorkNo = Utils.findRequiredView(source, R.id.view_work_no, "field 'viewWorkNo'");
    target.viewWorkAddress = Utils.findRequiredView(source, R.id.view_work_address, "field 'viewWorkAddress'");
    target.vitaeLayout = Utils.findRequiredView(source, R.id.vitae_ll, "field 'vitaeLayout'");
    target.accountLayout = Utils.findRequiredView(source, R.id.account_ll, "field 'accountLayout'");
    target.vcardExtLayout = Utils.findRequiredView(source, R.id.ll_vcard_ext, "field 'vcardExtLayout'");
    target.majorLayout = Utils.findRequiredView(source, R.id.major_layout, "field 'majorLayout'");
    // main_layout also comes from com.branoro.wrap.R and must be a NestedScrollView.
    target.mainLayout = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.main_layout, "field 'mainLayout'", NestedScrollView.class);
    target.remarksContainer = Utils.findRequiredView(source, R.id.vcard_remarks_container, "field 'remarksContainer'");
    target.remarksText = Utils.findRequiredViewAsType(source, R.id.text_vcard_remarks, "field 'remarksText'", TextView.class);
    target.remarksEditIcon = Utils.findRequiredViewAsType(source, R.id.img_vcard_remarks, "field 'remarksEditIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is copied to a local before the null check, so a second unbind fails with a clear
    // message instead of a NullPointerException on the listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field lets the activity stop holding views from the layout after unbind.
    target.navHeadImg = null;
    target.navName = null;
    target.employee = null;
    target.account = null;
    target.navSex = null;
    target.navSignature = null;
    target.navQrCode = null;
    target.actionMore = null;
    target.imgRightArrow = null;
    target.viewBack = null;
    target.department = null;
    target.phone = null;
    target.mobile = null;
    target.email = null;
    target.containerEmployee = null;
    target.tvAddOrDel = null;
    target.containerJobPosition = null;
    target.tvStartChat = null;
    target.startChat = null;
    target.addOrDel = null;
    target.mobileCall = null;
    target.emailIv = null;
    target.phoneCall = null;
    target.mideaCornetCall = null;
    target.phoneNoCall = null;
    target.workNoCall = null;
    target.phoneNo = null;
    target.workNo = null;
    target.workAddress = null;
    target.jobPosition = null;
    target.imgModifyMyHead = null;
    target.viewMobile = null;
    target.viewEmail = null;
    target.viewTelephone = null;
    target.viewPhoneNo = null;
    target.viewWorkNo = null;
    target.viewWorkAddress = null;
    target.vitaeLayout = null;
    target.accountLayout = null;
    target.vcardExtLayout = null;
    target.majorLayout = null;
    target.mainLayout = null;
    target.remarksContainer = null;
    target.remarksText = null;
    target.remarksEditIcon = null;

    // The anonymous listeners capture target, so removing them from the ten clickable views ends
    // those views' references to the activity.
    actionMoreView.setOnClickListener(null);
    actionMoreView = null;
    imgRightArrowView.setOnClickListener(null);
    imgRightArrowView = null;
    viewBackView.setOnClickListener(null);
    viewBackView = null;
    tvStartChatView.setOnClickListener(null);
    tvStartChatView = null;
    addOrDelView.setOnClickListener(null);
    addOrDelView = null;
    mobileCallView.setOnClickListener(null);
    mobileCallView = null;
    emailIvView.setOnClickListener(null);
    emailIvView = null;
    phoneCallView.setOnClickListener(null);
    phoneCallView = null;
    phoneNoCallView.setOnClickListener(null);
    phoneNoCallView = null;
    workNoCallView.setOnClickListener(null);
    workNoCallView = null;

    // Cleared last, after all fields and listeners, and this null is what makes any later unbind
    // throw.
    this.target = null;
  }
}
