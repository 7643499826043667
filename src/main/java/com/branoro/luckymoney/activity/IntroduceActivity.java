/*
 * Shows a single screen of fixed text explaining directional lucky money, with its title set in
 * the action bar.
 */
package com.branoro.luckymoney.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.luckymoney.R;

/**
 * Explains directional lucky money.
 */
public class IntroduceActivity extends BaseActivity {

    @BindString(R.string.lm_directional_luckymoney_introduction)
    String lm_directional_luckymoney_introduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_introduce);
        // Binding must follow setContentView and precede the setText below, since it fills the
        // introduction string field that the text view then shows.
        ButterKnife.bind(this);
        getCustomActionBar().setTitle(getString(R.string.lm_directional_luckymoney));
        ((TextView) findViewById(R.id.lm_introduce_tv)).setText(lm_directional_luckymoney_introduction);
    }
}
