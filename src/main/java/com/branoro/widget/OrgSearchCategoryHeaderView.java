/*
 * Horizontal bar of search category buttons, each an inflated icon-and-label item, separated by
 * equal-weight Space views. Categories are added one at a time or replaced together with
 * setCategory; a click passes the tapped Category to the OnItemClickListener, and getSearchRange
 * builds a label from the current list.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.connect.R;

import java.util.ArrayList;
import java.util.List;

public class OrgSearchCategoryHeaderView extends LinearLayout {

    /**
     * Each constant pairs a drawable id for the icon with a string id for the label.
     */
    public enum Category {
        Contacts(R.drawable.mc_ic_search_contact, R.string.search_contact_label),
        Group(R.drawable.mc_ic_search_chat_group, R.string.search_group_label),
        ChatRecord(R.drawable.mc_ic_search_chat_record, R.string.chat_record),
        Subscriptions(R.drawable.mc_ic_search_service, com.branoro.wrap.R.string.service),
        Department(R.drawable.ic_search_dept, R.string.search_depart_label),
        ChatFile(R.drawable.mc_ic_search_chat_file, com.branoro.wrap.R.string.file),
        ChatText(R.drawable.mc_ic_search_remote_chat_record, R.string.mc_chat_content),;

        private int icon;
        private int name;

        Category(@DrawableRes int icon, @StringRes int name) {
            this.icon = icon;
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public int getName() {
            return name;
        }
    }

    /**
     * Keeps the added categories in order; the child views cannot serve for this because dividers
     * sit between them.
     */
    private List<Category> mCategories = new ArrayList<>(Category.values().length);
    private OnItemClickListener mOnItemClickListener;

    public OrgSearchCategoryHeaderView(Context context) {
        this(context, null);
    }

    public OrgSearchCategoryHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrgSearchCategoryHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCategory(@NonNull Category... categories) {
        // Both the list and the child views are cleared, so the first addCategory call adds the
        // leading divider again.
        mCategories.clear();
        removeAllViews();
        for (final Category category : categories) {
            addCategory(category);
        }
    }

    public void addCategory(@NonNull final Category category) {
        // 最左边的Divider
        if (mCategories.size() == 0) {
            addDivider();
        }
        // For n categories the children run divider, item, divider, and so on, giving 2n+1 views;
        // three categories give seven. The item is inflated with attachToRoot false so that
        // addView places it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_category, this, false);
        ImageView icon = view.findViewById(com.branoro.R.id.icon);
        TextView name = view.findViewById(com.branoro.wrap.R.id.name);
        icon.setImageResource(category.getIcon());
        name.setText(category.getName());
        // The listener is read at click time, so one set after the categories are added still
        // receives clicks.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(category);
                }
            }
        });
        addView(view);
        mCategories.add(category);
        // 每个Item的右边都带有Divider
        addDivider();
    }

    public void addDivider() {
        // Divider
        Space space = new Space(getContext());
        // 注意 LinearLayout.LayoutParams重载了LayoutParams
        // 如果不写成 LinearLayout.LayoutParams LayoutParams参数会失效
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 makes all dividers share the leftover width equally around the
        // items.
        params.weight = 1;
        addView(space, params);
    }

    @Nullable
    public String getSearchRange() {
        String result = null;
        // Returns null when no category has been added.
        if (mCategories != null && mCategories.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Category category : mCategories) {
                builder.append(getContext().getString(category.getName())).append("、");
            }
            // Removes the trailing separator: a single category gives its label alone, while two
            // or more give an empty string.
            builder.deleteCharAt(builder.length() - 1);
            // 选中多于一个选项时不显示搜索范围
            result = mCategories.size() > 1 ? "" : builder.toString();
        }
        return result;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Category category);
    }

}
