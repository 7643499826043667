/*
 * Defines the default entries of the "me" screen as static MeFragmentOption constants and
 * assembles them into a list with divider rows. Each option supplies an icon and a label, and some
 * override visible() to hide themselves based on account access or a feature switch. Each handles
 * its own click against the hosting MeFragment2. get() builds a new list on each call, but the
 * option objects in it are the same static instances every time, so anything set through their
 * setters is shared.
 */
package com.branoro.fragment.mefragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.branoro.activity.FeedbackActivity;
import com.branoro.activity.MyFavoritesActivity;
import com.branoro.activity.SettingActivity;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.bean.WalletNewBean;
import com.branoro.connect.R;
import com.branoro.fragment.MeFragment2;
import com.branoro.map.sdk.MapSDK;
import com.branoro.utils.MailUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MeFragmentDefaultOptions {

    /**
     * Shown only with wallet access. A click shows loading, and only openWallet's callback hides
     * it again.
     */
    public static final MeFragmentOption WALLET_OPTIONS = new MeFragmentOption(R.drawable.mc_ic_fountd_wallet, R.string.mc_wlt) {
        @Override
        public boolean visible() {
            return UserAppAccessBean.getInstance().hasWalletAccess();
        }

        @Override
        public void onClick(View v, MeFragmentItem item, MeFragment2 meFragment2) {
            meFragment2.showLoading();
            WalletNewBean.getInstance(meFragment2.getActivity()).openWallet(new WalletNewBean.OpenCallback() {
                @Override
                public void onResult() {
                    meFragment2.hideLoading();
                }
            });
        }
    };

    public static final MeFragmentOption EMAIL_OPTIONS = new MeFragmentOption(R.drawable.mc_ic_email, R.string.nav_menu_mail) {
        @Override
        public void render(BaseViewHolder holder, MeFragmentItem item) {
            super.render(holder, item);
            // The item view's context must be an RxAppCompatActivity, or the cast fails. The
            // unread count goes into the row's mc_contract view after the base icon and label are
            // set.
            RxAppCompatActivity activity = (RxAppCompatActivity) holder.itemView.getContext();
            TextView tip = holder.getView(R.id.mc_contract);
            MailUtil.showMailUnreadCount(activity, tip);
        }

        @Override
        public boolean visible() {
            return UserAppAccessBean.getInstance().hasEmailAccess();
        }

        @Override
        public void onClick(View v, MeFragmentItem item, MeFragment2 meFragment2) {
            // Without a current map user, mail is not opened and an error toast is shown instead.
            if (MapSDK.getCurrentUser() != null) {
                MailUtil.openMail(meFragment2.getActivity());
            } else {
                ToastBean.getInstance().showToast(R.string.mc_get_user_info_error);
            }
        }
    };

    /**
     * Uses the base visible(), so this entry is always shown.
     */
    public static final MeFragmentOption FAV_OPTIONS = new MeFragmentOption(R.drawable.mc_ic_my_fav, R.string.mc_my_favorites) {
        @Override
        public void onClick(View v, MeFragmentItem item, MeFragment2 meFragment2) {
            MyFavoritesActivity.start(meFragment2.getActivity());
        }
    };

    public static final MeFragmentOption FEED_BACK_OPTIONS = new MeFragmentOption(R.drawable.mc_ic_feedback, R.string.mc_setting_about_feedback) {
        @Override
        public boolean visible() {
            // Visibility comes from the feedback switch rather than an access check.
            return DifferentBean.getInstance().showFeedback();
        }

        @Override
        public void onClick(View v, MeFragmentItem item, MeFragment2 meFragment2) {
            meFragment2.startActivity(new Intent(meFragment2.getActivity(), FeedbackActivity.class));
        }
    };

    public static final MeFragmentOption SETTING_OPTIONS = new MeFragmentOption(R.drawable.mc_ic_me_setting, R.string.nav_setting) {

        @Override
        public boolean visible() {
            return super.visible();
        }

        @Override
        public void onClick(View v, MeFragmentItem item, MeFragment2 meFragment2) {
            meFragment2.startActivity(new Intent(meFragment2.getActivity(), SettingActivity.class));
        }
    };

    /**
     * Order is divider, wallet, email, favorites, divider, feedback, settings. Options whose
     * visible() is false are still added, since no filtering is done here. Each call creates new
     * divider objects.
     */
    public static List<MeFragmentItem> get() {
        List<MeFragmentItem> meFragmentOptionGroups = new ArrayList<>();
        meFragmentOptionGroups.add(new MeFragmentDiv());
        meFragmentOptionGroups.add(WALLET_OPTIONS);
        meFragmentOptionGroups.add(EMAIL_OPTIONS);
        meFragmentOptionGroups.add(FAV_OPTIONS);
        meFragmentOptionGroups.add(new MeFragmentDiv());
        meFragmentOptionGroups.add(FEED_BACK_OPTIONS);
        meFragmentOptionGroups.add(SETTING_OPTIONS);
        return meFragmentOptionGroups;
    }

}
