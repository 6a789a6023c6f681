/*
 * Finds the foreground app from UsageStatsManager events: each call scans the events in a window
 * around the current time and reports the last one if it is a move to foreground, otherwise empty
 * strings. The same AppInfo and Event objects are reused across calls.
 */
package com.zenvanix.smartlocker.foreground.provider;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.zenvanix.smartlocker.foreground.model.AppInfo;

/**
 * app信息提供者类
 */

@TargetApi(Build.VERSION_CODES.M)
public class UsageStatsTopAppProvider implements TopAppProvider {

    private UsageStatsManager usageStatsManager;
    private UsageEvents events;
    private UsageEvents.Event event;
    private AppInfo appInfo;
    private long queryStart;
    private long queryEnd;
    private long now;

    public UsageStatsTopAppProvider(Context context) {
        event = new UsageEvents.Event();
        appInfo = new AppInfo();
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    @Override
    public AppInfo getTopAppInfo() {
        appInfo.setPackageName("");
        appInfo.setClassName("");
        if (usageStatsManager != null) {
            // 计算查询时间范围
            now = System.currentTimeMillis();
            int intersectedTime = 30 * 1000;
            int intervalTime = 10 * 1000;
            // For now = 100000 ms the window runs from 70000 to 110000, thirty seconds back and
            // ten seconds ahead.
            queryStart = now - intersectedTime;
            queryEnd = now + intervalTime;
            events = usageStatsManager.queryEvents(queryStart, queryEnd);
            // 取最后一个event
            while (events.hasNextEvent()) {
                // Reading every event into one reused Event leaves it holding the last one; if the
                // window has none, it keeps what the previous call left.
                events.getNextEvent(event);
            }
            String packageName = event.getPackageName();
            // 获取栈顶event信息
            if (packageName != null && !packageName.equals("") && event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // 设置活动信息
                appInfo.setPackageName(event.getPackageName());
                appInfo.setClassName(event.getClassName());
            }
        }
        return appInfo;
    }
}
