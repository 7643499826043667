/*
 * Base holder for favorites rows. It caches the shared checkbox, avatar, user name, date and
 * bottom wrapper, and implements GroupDivider so the divider decoration can ask each row for its
 * position type and a 67 dp inset. Subclasses add the views that differ for each kind of favorite.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.widget.GroupDividerItemDecoration;

public class MyFavoriteHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider {
    public LinearLayout bottomWrapper;
    public CheckBox checkbox;
    public ImageView myFavImage;
    public TextView myFavUserName;
    public TextView myFavDate;
    /**
     * Starts as BEGIN and is public, so binding code can set the row's divider position.
     */
    public GroupDividerItemDecoration.Type mType = GroupDividerItemDecoration.Type.BEGIN;


    public MyFavoriteHolder(View itemView) {
        super(itemView);
        bottomWrapper = (LinearLayout) itemView.findViewById(R.id.bottom_wrapper);
        checkbox = (CheckBox) itemView.findViewById(com.branoro.R.id.checkbox);
        myFavImage = (ImageView) itemView.findViewById(R.id.my_fav_image);
        myFavUserName = (TextView) itemView.findViewById(R.id.my_fav_username);
        myFavDate = (TextView) itemView.findViewById(R.id.my_fav_date);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return mType;
    }

    @Override
    public int getPadding() {
        // 67 dp here, while the search holders return 70 dp.
        return ScreenUtil.dip2px(itemView.getContext(), 67);
    }
}
