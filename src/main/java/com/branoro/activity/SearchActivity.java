// placeholder until issue 10 joins
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;

/** The search screen as the organisation tree and the contacts tab open it: the starters only. */
public class SearchActivity extends McBaseActivity {

    public static void start(Activity activity, String keyword, int flag, String extra) {
        activity.startActivity(intent(activity, keyword, flag, extra));
    }

    public static void startForResult(Activity activity, int requestCode, String keyword, int flag, String extra) {
        activity.startActivityForResult(intent(activity, keyword, flag, extra), requestCode);
    }

    private static Intent intent(Activity activity, String keyword, int flag, String extra) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("keyword", keyword);
        return intent;
    }
}
