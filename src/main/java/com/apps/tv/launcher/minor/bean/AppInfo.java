/*
 * App tile whose type is always APPS, holding a package name, an icon resource id and a
 * custom-icon flag. getAppIconUri combines the package name and the icon id into an
 * android.resource URI, so both must be set for a usable result.
 */
package com.apps.tv.launcher.minor.bean;

import android.content.ContentResolver;
import android.net.Uri;

public class AppInfo extends ItemInfo {
    private String packageName;
    private int appIconResId;
    private boolean isLoadCustomIcon;

    public AppInfo(){}

    public AppInfo(RowInfo rowInfo) {
        super(rowInfo);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getAppIconResId() {
        return appIconResId;
    }

    public void setAppIconResId(int appIconResId) {
        this.appIconResId = appIconResId;
    }

    public boolean isLoadCustomIcon() {
        return isLoadCustomIcon;
    }

    public void setLoadCustomIcon(boolean loadCustomIcon) {
        isLoadCustomIcon = loadCustomIcon;
    }

    @Override
    public int getType() {
        return ItemType.APPS;
    }

    public Uri getAppIconUri(){
        return convertOtherAppRes(getAppIconResId());
    }

    private Uri convertOtherAppRes(int appIconResId) {
        if (appIconResId != 0) {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + packageName + "/" + appIconResId);
        } else {
            return null;
        }
    }

}
