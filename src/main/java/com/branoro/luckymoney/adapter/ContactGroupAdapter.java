/*
 * Backs a grid of contacts with one UserInfo per cell, showing each contact's name, avatar and a
 * mark when the inherited selects collection contains the contact. Cells are recycled through a
 * ViewHolder stored as the view's tag, and ButterKnife fills that holder's fields from the
 * inflated layout.
 */
package com.branoro.luckymoney.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;
import com.branoro.luckymoney.R;

/**
 * 发红包通讯录选择
 *
 */
public class ContactGroupAdapter extends MdBaseAdapter<UserInfo> {
    Context context;
    LayoutInflater inflater;
    CommonApplication application;

    public ContactGroupAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no reference to a screen. The
        // same object is cast to CommonApplication, so construction throws ClassCastException if
        // the application class is anything else.
        this.context = context.getApplicationContext();
        application = (CommonApplication) context.getApplicationContext();

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView != null) {
            holder = (ViewHolder) contentView.getTag();
        } else {
            // Inflated with the parent but with attachToRoot false, so the layout's own size
            // parameters apply while the grid attaches the view itself.
            contentView = inflater.inflate(R.layout.view_lm_choosecontacts_griditem, parent, false);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        }

        UserInfo item = getItem(position);
        if (item != null) {
            String nickName = item.getCn();
            // 用户名
            if (!TextUtils.isEmpty(nickName)) {
                holder.lm_contacts_griditem_name.setText(nickName);
            } else {
                // Set to empty explicitly because a recycled cell would otherwise keep the
                // previous contact's name.
                holder.lm_contacts_griditem_name.setText("");
            }
            // 加载头像
            application.loadHeadImage(holder.lm_contacts_griditem_img, item.getUid(), "");

            //成员是否选中
            holder.lm_contacts_griditem_select.setVisibility(selects.contains(item) ? View.VISIBLE : View.GONE);
        }
        return contentView;

    }

    class ViewHolder {
        @BindView(R.id.lm_contacts_griditem_img)
        ImageView lm_contacts_griditem_img;
        @BindView(R.id.lm_contacts_griditem_select)
        ImageView lm_contacts_griditem_select;
        @BindView(R.id.lm_contacts_griditem_name)
        TextView lm_contacts_griditem_name;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
