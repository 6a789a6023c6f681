/*
 * Reports the top activity of the most recent running task through
 * ActivityManager.getRunningTasks(1), for systems older than Lollipop. It fills and returns the
 * same AppInfo object on every call.
 */
package com.zenvanix.smartlocker.foreground.provider;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.zenvanix.smartlocker.foreground.model.AppInfo;

import java.util.List;

/**
 * 获取前台app信息类
 */

public class LegacyTopAppProvider implements TopAppProvider {

    private ActivityManager activityManager;
    private AppInfo appInfo;

    public LegacyTopAppProvider(Context context) {
        // 获取activity manager
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // app信息初始化
        appInfo = new AppInfo();
    }

    @Override
    public AppInfo getTopAppInfo() {
        if (activityManager != null) {
            // 取第一个task
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
            if (runningTaskInfoList !=  null && runningTaskInfoList.size() > 0) {
                // 栈顶任务信息
                ComponentName name = runningTaskInfoList.get(0).topActivity;
                // 从ComponentName中获取包名及类名
                appInfo.setPackageName(name.getPackageName());
                appInfo.setClassName(name.getClassName());
            }
        }
        // When the manager is missing or no task comes back, the previous result is returned
        // unchanged; before any success that is a pair of empty strings, which the poller ignores.
        return appInfo;
    }
}
