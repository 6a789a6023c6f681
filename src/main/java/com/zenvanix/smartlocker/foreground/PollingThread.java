/*
 * Polls the top app every 100 ms, drops empty results and two listed package and class pairs, and
 * posts a notification when the package differs from the last reported one. The provider is picked
 * once by OS version. Notifications go through a Handler, so listeners run on the thread that
 * built this object, not on the polling thread.
 */
package com.zenvanix.smartlocker.foreground;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvanix.smartlocker.foreground.listener.AppChangeListener;
import com.zenvanix.smartlocker.foreground.model.AppInfo;
import com.zenvanix.smartlocker.foreground.provider.LegacyTopAppProvider;
import com.zenvanix.smartlocker.foreground.provider.TopAppProvider;
import com.zenvanix.smartlocker.foreground.provider.UsageStatsTopAppProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 每间隔一段时间获取栈顶app信息进行广播
 */

public class PollingThread extends Thread {

    private volatile boolean running = true;

    private TopAppProvider provider;
    // AppInfo对象
    private AppInfo current = new AppInfo();
    // 监听列表
    private List<AppChangeListener> listeners = new ArrayList<>();
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so that thread needs one
     * or construction throws.
     */
    private Handler handler = new Handler();
    // listener消息通知
    private Runnable notifyListeners = new Runnable() {
        @Override
        public void run() {
            // Each change sets a new AppInfo, so a listener gets the package and class of one app:
            // the latest when the post runs.
            for (AppChangeListener listener : listeners) {
                listener.onAppChanged(current);
            }
        }
    };

    public PollingThread(Context context) {
        // 按系统版本选择app信息提供者
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            provider = new UsageStatsTopAppProvider(context.getApplicationContext());
        } else {
            provider = new LegacyTopAppProvider(context.getApplicationContext());
        }
    }

    public void addListener(AppChangeListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        super.run();
        while (true) {
            AppInfo info = provider.getTopAppInfo();
            // 忽略facebook FBMainTabFinisherActivity activity
            if (("com.facebook.katana".equals(info.getPackageName())
                    && "com.facebook.katana.activity.FbMainTabFinisherActivity".equals(info.getClassName()))
                    // 忽略本应用的FingerprintActivity
                    || ("com.example.newsmartlocker".equals(info.getPackageName())
                    && "com.zenvanix.smartlocker.ui.FingerprintActivity".equals(info.getClassName()))
                    || TextUtils.isEmpty(info.getPackageName())
                    || TextUtils.isEmpty(info.getClassName())) {
                // 忽略，不通知listener
            } else {
                // Only package names are compared, so switching activities inside one app sends
                // nothing; current starts empty, so the first accepted app always posts.
                if (!info.getPackageName().equals(current.getPackageName())) {
                    // 如果包名不一样了
                    AppInfo changed = new AppInfo();
                    // A copy is stored because providers reuse and mutate one AppInfo, which would
                    // otherwise change what listeners read.
                    changed.setPackageName(info.getPackageName());
                    changed.setClassName(info.getClassName());
                    current = changed;
                    handler.post(notifyListeners);
                }
            }
            // The flag is checked after the poll, so a stopped thread finishes one more pass,
            // possibly posting, before returning.
            if (!running) {
                return;
            }
            try {
                // An interrupt is printed and polling continues; only the running flag ends the
                // loop.
                sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
