// placeholder until issue 11 joins
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;

/** The phone book screen as the contacts tab opens it: the starter only. */
public class ContactBookActivity extends McBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactBookActivity.class));
    }
}
