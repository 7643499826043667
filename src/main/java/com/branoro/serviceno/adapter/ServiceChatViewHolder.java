/*
 * Holds the views of one chat message row, found once by id, and decides whether the jump-detail
 * link area, its divider and an unread marker are shown. A given row layout may lack some of these
 * views, so every visibility change is guarded by a null check. showJumpDetail hides all three
 * when the message or push info is missing or the push info has no source type. Otherwise it
 * derives a show flag from the jump URL, lets the message's open type override it, and shows the
 * unread marker only for an unread push whose link is shown.
 */
package com.branoro.serviceno.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.widget.LinearListView;

public class ServiceChatViewHolder extends RecyclerView.ViewHolder {
    TextView messageView;
    TextView datetimeView;
    ImageView imageView;
    View news_layout;
    TextView news_title_tv;
    TextView news_intro_tv;
    ImageView news_face_iv;
    LinearListView mult_listview;
    ImageView iv_message_image;

    TextView link_detail_tv;
    View link_url;
    View div;
    View unread;

    /**
     * findViewById returns null for ids absent from the inflated layout, so those fields stay
     * null; showJumpDetail tolerates this for div, link_url and unread.
     */
    public ServiceChatViewHolder(View itemView) {
        super(itemView);
        messageView = (TextView) itemView.findViewById(R.id.message_emoji);
        datetimeView = (TextView) itemView.findViewById(R.id.date_time);
        imageView = (ImageView) itemView.findViewById(R.id.head_image);
        news_layout = itemView.findViewById(R.id.news_layout);
        news_title_tv = (TextView) itemView.findViewById(R.id.news_title_tv);
        news_face_iv = (ImageView) itemView.findViewById(R.id.news_face_iv);
        news_intro_tv = (TextView) itemView.findViewById(R.id.news_intro_tv);
        mult_listview = (LinearListView) itemView.findViewById(R.id.mult_listview);

        iv_message_image = (ImageView) itemView.findViewById(R.id.iv_message_image);
        div = itemView.findViewById(R.id.div_url);
        link_url = itemView.findViewById(R.id.link_url);
        link_detail_tv = (TextView) itemView.findViewById(R.id.link_detail_tv);
        unread = itemView.findViewById(R.id.unread);

    }

    public void showJumpDetail(ServiceMessageInfo m, ServicePushInfo pm) {
        if (m == null || pm == null || TextUtils.isEmpty(pm.getSourceType())) {
            if (div != null) {
                div.setVisibility(View.GONE);
            }
            if (link_url != null) {
                link_url.setVisibility(View.GONE);
            }
            if (unread != null) {
                unread.setVisibility(View.GONE);
            }
            return;
        }
        // The URL test is only a substring match, for example a URL containing "openType=3" sets
        // the flag even when that text is part of a longer parameter value.
        boolean isShow = false;
        String url = m.getJumpUrl();
        if (!TextUtils.isEmpty(url) && (url.contains("openType=2") || url.contains("openType=3"))) {
            isShow = true;
        }

        // The explicit open type wins over the URL. For example, a URL containing "openType=2"
        // with getOpenType() of 1 or 5 hides the link, while an open type of 0 leaves the URL's
        // result unchanged.
        if (m.getOpenType() == 1 || m.getOpenType() >= 4) {
            isShow = false;
        } else if (m.getOpenType() == 2 || m.getOpenType() == 3) {
            isShow = true;
        }

        if (div != null) {
            div.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (link_url != null) {
            link_url.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        if (unread != null) {
            // The marker needs both conditions, so a read push or a hidden link always hides it.
            if (!pm.isRead() && isShow) {
                unread.setVisibility(View.VISIBLE);
            } else {
                unread.setVisibility(View.GONE);
            }
        }
    }
}
