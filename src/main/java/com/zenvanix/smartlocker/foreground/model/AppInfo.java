/*
 * Holds a package name and class name pair that can travel in a Parcel; both fields start as empty
 * strings, so a new instance never returns null from its getters.
 */
package com.zenvanix.smartlocker.foreground.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * app信息类
 */

public class AppInfo implements Parcelable {
    // 封装类名及包名
    private String packageName = "";
    private String className = "";

    public AppInfo() {

    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order: package first, then class.
        dest.writeString(this.packageName);
        dest.writeString(this.className);
    }

    protected AppInfo(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild an AppInfo from a Parcel and to allocate typed arrays of it.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable
            .Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
