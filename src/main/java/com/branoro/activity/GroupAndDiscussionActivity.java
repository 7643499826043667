// placeholder until issue 10 joins
package com.branoro.activity;

/** The groups screen as the contacts tab opens it (a plain intent). */
public class GroupAndDiscussionActivity extends McBaseActivity {
}
