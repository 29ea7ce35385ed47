/*
 * A lazily created singleton holding the activities passed to addActivity. exit finishes each one
 * not already finishing and empties the list.
 */
package com.veldalin.wholesale.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，会话失效或退出时一起关闭
 */
public class ActivityManager {
    private static ActivityManager instance;
    private List<Activity> activityList = new ArrayList<>();

    /**
     * Synchronized, so two threads asking at once get the same instance.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
