package com.branoro.commonui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * Keeps the stack of live activities: each activity is pushed when created and removed when
 * destroyed, so the top is the most recently created one still alive.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    public static void attach(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityStack.remove(activity);
            }
        });
    }

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * The activity on top of the stack, or null when none is alive.
     */
    public static Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * The activity just below the given one in the stack, or null when it is the bottom one or
     * not in the stack.
     */
    public static Activity getPreviousActivity(Activity activity) {
        int index = activityStack.indexOf(activity);
        return index > 0 ? activityStack.get(index - 1) : null;
    }
}
