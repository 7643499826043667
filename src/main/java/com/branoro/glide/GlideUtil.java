/*
 * Static helpers that put avatar images into ImageViews through Glide. Group avatars come from
 * built-in drawable names, a URL or, in the isMission5 mode, a composite of the team's top
 * members; contact avatars come from an OrganizationUser kept as the view's tag and passed to
 * Organization.renderProfilePhoto. A small static map caches placeholder drawables for chat images
 * by negative ids. pause and resume stop or restart requests on the application-level request
 * manager and its children.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.branoro.bean.DiffBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.core.impl.Organization;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.model.MultiOrgUser;
import com.branoro.model.OrganizationUser;
import com.branoro.wrap.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlideUtil {

    /**
     * Loose pattern for URL-like text: an optional scheme followed by dotted word segments. It is
     * used with find(), so a match anywhere inside the head info is enough.
     */
    private static final String MIDEA_HTTP =
            "((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,(?{?)?}?@?_?*?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
    private static final Pattern URL_PATTERN = Pattern.compile(MIDEA_HTTP);


    /**
     * Empty head info and any value starting with a built-in name load that drawable; any other
     * value is loaded as a URL if some part of it matches URL_PATTERN, and otherwise falls back to
     * group_head_01.
     */
    public static void createGroupHead(ImageView imageView, String headinfo) {
        Context context = imageView.getContext();
        int headerId = 0;
        // Null and empty values share the first built-in name, so headinfo is never null in the
        // branches that follow.
        if (TextUtils.isEmpty(headinfo) || headinfo.startsWith("group_head_01")) {
            // Drawables are looked up by name at runtime; getIdentifier returns 0 if the name is
            // absent, and the check at the bottom then skips the load.
            headerId = context.getResources().getIdentifier("group_head_01", "drawable", context.getPackageName());
        } else if (headinfo.startsWith("group_head_02")) {
            headerId = context.getResources().getIdentifier("group_head_02", "drawable", context.getPackageName());
        } else if (headinfo.startsWith("group_head_03")) {
            headerId = context.getResources().getIdentifier("group_head_03", "drawable", context.getPackageName());
        } else if (headinfo.startsWith("group_head_04")) {
            headerId = context.getResources().getIdentifier("group_head_04", "drawable", context.getPackageName());
        } else if (headinfo.startsWith("group_head_05")) {
            headerId = context.getResources().getIdentifier("group_head_05", "drawable", context.getPackageName());
        } else if (headinfo.startsWith("group_head_06")) {
            headerId = context.getResources().getIdentifier("group_head_06", "drawable", context.getPackageName());
        } else {
            Matcher matcher = URL_PATTERN.matcher(headinfo);
            // Used as both placeholder and error image, so a URL that fails to load still shows
            // the first built-in group head.
            final int id = context.getResources().getIdentifier("group_head_01", "drawable", context.getPackageName());
            if (matcher.find()) {
                try {
                    // Remote heads are circle-cropped, while built-in heads are loaded as they
                    // are.
                    GlideApp.with(imageView.getContext())
                            .load(headinfo)
                            .placeholder(id)
                            .error(id)
                            .circleCrop()
                            .into(imageView);
                } catch (Exception e) {
                    MLog.e(e);
                }
            } else {
                // No URL-like part was found, for example the value "abc", so the default group
                // head is shown.
                Glide.with(imageView.getContext()).load(id).into(imageView);
            }
        }
        // headerId stays 0 on the URL and fallback paths, so this load runs only for the built-in
        // names.
        if (headerId != 0) {
            GlideApp.with(imageView.getContext())
                    .load(headerId)
                    .placeholder(context.getResources().getIdentifier("mc_ic_group_notice", "drawable", context.getPackageName()))
                    .into(imageView);
        }
    }

    public static void loadGroupHead(ImageView imageView, TeamInfo teamInfo, boolean inGroup) {
        // The composite head needs both parallel lists; otherwise it falls back to the
        // single-image group head.
        if (DiffBean.getInstance().isMission5() && teamInfo != null && teamInfo.getTopAccount() != null && teamInfo.getTopAppkey() != null) {
            MultiOrgUser users = new MultiOrgUser();
            // Account and appkey lists are paired by index; with 5 accounts and 3 appkeys only the
            // first 3 pairs are used.
            int size = Math.min(teamInfo.getTopAccount().size(), teamInfo.getTopAppkey().size());
            for (int i = 0; i < size; i++) {
                OrganizationUser organizationUser = new OrganizationUser();
                organizationUser.setUid(teamInfo.getTopAccount().get(i));
                organizationUser.setAppkey(teamInfo.getTopAppkey().get(i));
                users.add(organizationUser);
            }
            Context context = imageView.getContext();
            int placeholder = context.getResources().getIdentifier("mc_ic_group_notice", "drawable", context.getPackageName());
            // renderMultiProfilePhoto returns a request builder, so the placeholder and circle
            // crop are applied before it is started with into().
            Organization.renderMultiProfilePhoto(imageView, users, inGroup)
                    .apply(new RequestOptions()
                            .placeholder(placeholder)
                            .circleCrop())
                    .into(imageView);
        } else {
            // A null team gives null head info, which createGroupHead shows as the first built-in
            // head.
            createGroupHead(imageView, teamInfo == null ? null : teamInfo.getHeadinfo());
        }
    }

    /**
     * Shortcut with a circle crop and no listener.
     */
    public static void createContactHead(@NonNull ImageView imageView, @NonNull String uid) {
        createContactHead(imageView, uid, true, null);
    }

    public static void createContactHead(@NonNull ImageView imageView, @NonNull String uid, boolean circleCrop,
                                         boolean fromConversation, @Nullable RequestListener<Drawable> listener) {
        // An empty uid skips the profile lookup and shows the default head directly.
        if (!TextUtils.isEmpty(uid)) {
            // The view's tag is reused as the user holder, so any other object stored as the tag
            // would make this cast throw ClassCastException.
            OrganizationUser organizationUser = (OrganizationUser) imageView.getTag();
            if (organizationUser == null) {
                organizationUser = new OrganizationUser();
                imageView.setTag(organizationUser);
            }
            // The uid is replaced, and an appkey set on this tag by an earlier call is cleared.
            organizationUser.setUid(uid);
            organizationUser.setAppkey(null);
            loadContactHead(imageView, organizationUser, circleCrop, fromConversation, listener);
        } else {
            // Loaded through Glide rather than set directly, so a request still pending on this
            // view is replaced.
            Glide.with(imageView.getContext()).load(R.drawable.default_head).into(imageView);
        }
    }

    /**
     * Same as the full form with fromConversation set to false.
     */
    public static void createContactHead(@NonNull ImageView imageView, @NonNull String uid, boolean circleCrop,
                                         @Nullable RequestListener<Drawable> listener) {
        createContactHead(imageView, uid, circleCrop, false, listener);
    }

    public static void createContactHead(@NonNull ImageView imageView, IMMessage message) {
        // Messages flagged as from the PC show a fixed device icon, which depends on whether this
        // side sent the message.
        if (message.isPcMessage()) {
            imageView.setImageResource(message.isSender() ? R.drawable.mc_ic_my_phone : R.drawable.ic_my_computer);
        } else {
            // The same tag reuse as in the uid variant, but here both uid and appkey come from the
            // sender fields of the message.
            OrganizationUser organizationUser = (OrganizationUser) imageView.getTag();
            if (organizationUser == null) {
                organizationUser = new OrganizationUser();
                imageView.setTag(organizationUser);
            }
            organizationUser.setUid(message.getFId());
            organizationUser.setAppkey(message.getfApp());
            loadContactHead(imageView, organizationUser, true, false, null);
        }
    }


    /**
     * Direct URL load for a known avatar address, with the default head as placeholder and error
     * image and a circle crop.
     */
    public static void loadHeadFromUrl(@NonNull ImageView imageView, @NonNull String uri) {
        GlideApp.with(imageView.getContext())
                .load(uri)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .circleCrop()
                .into(imageView);
    }

    /**
     * Shortcut with a circle crop and no conversation flag.
     */
    public static void loadContactHead(ImageView imageView, OrganizationUser user, RequestListener<Drawable> listener) {
        loadContactHead(imageView, user, true, false, listener);
    }

    public static void loadContactHead(ImageView imageView, OrganizationUser user, boolean circleCrop, boolean fromConversation,
                                       RequestListener<Drawable> listener) {
        // A null view makes the call do nothing, while a null user would fail on setLength or in
        // the render call.
        if (imageView != null) {
            // Either the isMission5 mode or the conversation flag sets the length to 2 on the user
            // object, which is also the view's tag when it comes from createContactHead.
            if (DiffBean.getInstance().isMission5()) {
                user.setLength(2);
            }
            if (fromConversation) {
                user.setLength(2);
            }
            // Default head as placeholder and error image; the crop is added only when asked,
            // because circleCrop returns options that must be reassigned.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head);
            if (circleCrop) {
                requestOptions = requestOptions.circleCrop();
            }
            // The listener is attached after the options, and a null listener is accepted by the
            // builder.
            Organization.renderProfilePhoto(imageView, user)
                    .apply(requestOptions)
                    .listener(listener)
                    .into(imageView);
        }
    }

    /**
     * Plain HashMap with no locking, keyed by the negative cache ids below; its entries last as
     * long as the class is loaded.
     */
    private static final Map<Integer, Drawable> mCacheTargetDrawable = new HashMap<>();

    /**
     * Negative ids keep these cache keys apart from any positive id a caller might use.
     */
    public final static int
            DRAWABLE_DEFAULT_LOCATION_ID = -1,
            DRAWABLE_IMAGE_LOADING = -2,
            DRAWABLE_IMAGE_FAILED = -3;

    public static Drawable getTargetDrawable(Integer id) {
        return mCacheTargetDrawable.get(id);
    }

    public static void updateTargetDrawable(Integer id, Drawable d) {
        mCacheTargetDrawable.put(id, d);
    }

    /**
     * Targets the application-context manager, so only requests tracked by it and its child
     * managers are paused.
     */
    public static void pause() {
        Glide.with(CommonApplication.getAppContext()).
                pauseRequestsRecursive();
    }

    public static void resume() {
        Glide.with(CommonApplication.getAppContext()).
                resumeRequestsRecursive();
    }

    public static Drawable getChatImageLoadingDrawable() {
        return getCacheDrawable(R.drawable.mc_file_downloading, DRAWABLE_IMAGE_LOADING);
    }

    public static Drawable getChatImageFailedDrawable() {
        return getCacheDrawable(R.drawable.mc_file_download_failed, DRAWABLE_IMAGE_FAILED);
    }

    /**
     * Lookup by cacheId, then load and store on a miss; for example getChatImageFailedDrawable
     * finds nothing under -3 on its first call, loads the failed icon, stores it and returns that
     * same instance on later calls.
     */
    public static Drawable getCacheDrawable(int mipmapId, int cacheId) {
        Drawable drawable = getTargetDrawable(cacheId);
        if (drawable == null) {
            // Context.getDrawable exists from API 21; older devices use the Resources form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = CommonApplication.getAppContext().getDrawable(mipmapId);
            } else
                drawable = CommonApplication.getAppContext().getResources().getDrawable(mipmapId);
            // A null drawable would be stored too, and the next call would load it again because
            // the lookup returns null.
            updateTargetDrawable(cacheId, drawable);
        }
        return drawable;
    }
}
