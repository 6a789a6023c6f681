/*
 * Keeps one process-wide monitor that holds a reference to at most one PollingThread and relays
 * its app changes to a list of listeners. start replaces any running poller and registers the
 * monitor as that poller's listener, and onAppChanged forwards each event to every listener in
 * insertion order. Registrations survive stop and restart.
 */
package com.zenvanix.smartlocker.foreground;

import android.content.Context;

import com.zenvanix.smartlocker.foreground.listener.AppChangeListener;
import com.zenvanix.smartlocker.foreground.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 前台应用监控类
 */

public class ForegroundMonitor implements AppChangeListener {
    // 监听listener列表
    private List<AppChangeListener> listeners;
    private PollingThread poller;
    private static ForegroundMonitor instance;

    static {
        instance = new ForegroundMonitor();
    }

    private ForegroundMonitor() {
        listeners = new ArrayList<>();
    }

    /**
     * 添加listener
     */
    public static void addListener(AppChangeListener listener) {
        if (!instance.listeners.contains(listener)) {
            instance.listeners.add(listener);
        }
    }

    /**
     * 移除listener
     */
    public static void removeListener(AppChangeListener listener) {
        instance.listeners.remove(listener);
    }

    /**
     * 启动
     */
    public static void start(Context context) {
        // An earlier poller is told to stop first; it still finishes its current pass, which may
        // post one last event.
        stop();
        instance.poller = new PollingThread(context);
        instance.poller.addListener(instance);
        instance.poller.start();
    }

    /**
     * 停止监听
     */
    public static void stop() {
        if (instance.poller != null) {
            instance.poller.setRunning(false);
            instance.poller = null;
        }
    }

    @Override
    public void onAppChanged(AppInfo appInfo) {
        for (AppChangeListener listener : listeners) {
            listener.onAppChanged(appInfo);
        }
    }
}
