/*
 * Callback receiving the AppInfo of an app newly reported as foreground.
 */
package com.zenvanix.smartlocker.foreground.listener;

import com.zenvanix.smartlocker.foreground.model.AppInfo;

/**
 * app变换listener
 */

public interface AppChangeListener {
    void onAppChanged(AppInfo appInfo);
}
