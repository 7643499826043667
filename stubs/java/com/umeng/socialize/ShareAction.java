// Stand-in for the UMeng share SDK (com.umeng.socialize.ShareAction). No WeChat/QQ SDK can run
// here, so share() hands the text or image to the system's share sheet (ACTION_SEND), naming the
// platform in the "share_platform" extra.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    public static final String EXTRA_PLATFORM = "share_platform";
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (image != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image.asFileImage()));
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        send.putExtra(EXTRA_PLATFORM, String.valueOf(platform));
        activity.startActivity(Intent.createChooser(send, null));
    }
}
