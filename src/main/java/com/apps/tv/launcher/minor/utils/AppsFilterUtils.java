/*
 * Collects launchable packages by querying main activities in two passes, leanback then ordinary,
 * and builds one AppInfo per package for the given row, in query order.
 */
package com.apps.tv.launcher.minor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.apps.tv.launcher.minor.bean.AppInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the installed apps a user can open: TV (leanback) launcher entries first, then ordinary
 * launcher entries, one per package, leaving out this launcher itself.
 */
public class AppsFilterUtils {

    public static List<AppInfo> getAppInfoListCustom(Context context, RowInfo rowInfo) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> entries = new ArrayList<>();
        // Leanback entries are added first, so for a package with both kinds its TV entry supplies
        // the title and icon.
        entries.addAll(pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER), 0));
        entries.addAll(pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0));

        Set<String> packages = new LinkedHashSet<>();
        List<AppInfo> result = new ArrayList<>();
        for (ResolveInfo entry : entries) {
            String packageName = entry.activityInfo.packageName;
            // add returns false for a package already seen, so each later entry of that package is
            // skipped; the launcher's own package is dropped before it is ever added.
            if (packageName.equals(context.getPackageName()) || !packages.add(packageName)) {
                continue;
            }
            AppInfo appInfo = new AppInfo(rowInfo);
            appInfo.setPackageName(packageName);
            appInfo.setRelated(packageName);
            appInfo.setTitle(entry.loadLabel(pm).toString());
            // The icon is kept as a resource id inside the other package, not as a drawable, so it
            // has to be resolved against that package's resources to draw.
            appInfo.setAppIconResId(entry.getIconResource());
            result.add(appInfo);
        }
        return result;
    }
}
