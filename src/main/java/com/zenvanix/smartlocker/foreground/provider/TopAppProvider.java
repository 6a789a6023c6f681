package com.zenvanix.smartlocker.foreground.provider;

import com.zenvanix.smartlocker.foreground.model.AppInfo;

/**
 * app信息提供者类
 */

public interface TopAppProvider {

    /**
     * 返回前台app信息
     */
    AppInfo getTopAppInfo();
}
