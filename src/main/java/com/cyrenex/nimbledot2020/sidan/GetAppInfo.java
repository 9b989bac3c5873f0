/*
 * Lists installed apps through PackageManager, keeps only those that filterApp accepts, and
 * returns a map from each app's display label to its package name. For each kept app it also loads
 * the icon, works out the APK size in MB and reads the install and update times, but only the
 * label and package name go into the map. If two apps share a label, the later one replaces the
 * earlier one, and HashMap keeps no order.
 */
package com.cyrenex.nimbledot2020.sidan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAppInfo {
    public Context mContext;

    public GetAppInfo(Context context) {
        this.mContext = context;
    }

    /**
     * Divides the byte count by 1024 twice and cuts off after two decimals. For example, 5,000,000
     * bytes is 4.768... MB, which becomes 4.76; ROUND_DOWN truncates instead of rounding.
     */
    private BigDecimal parseApkSize(Integer length) {
        // 字节换算为MB
        BigDecimal size = new BigDecimal(length / 1024.0 / 1024.0);
        // 然后调用BigDecimal对象的setScale()将此BigDecimal 的小数位数进行转换
        return size.setScale(2, BigDecimal.ROUND_DOWN);
    }

    protected Map<String, String> getLauncherApps() {
        Map<String, String> appInfoMap = new HashMap<>();

        PackageManager packageManager = mContext.getPackageManager();
        List<ApplicationInfo> infos = packageManager.getInstalledApplications(0);
        for (ApplicationInfo info : infos) {
            if (!filterApp(info)) {
                continue;
            }
            info.loadIcon(packageManager);
            String appName = packageManager.getApplicationLabel(info).toString();
            String packageName = info.packageName;
            String apkCodePath = info.publicSourceDir;
            // The cast keeps only the low 32 bits of the file length, so files of 2 GiB or more
            // give a wrapped size. A missing file has length 0, which gives 0.00.
            BigDecimal apkSize = parseApkSize((int) new File(apkCodePath).length());
            long installTime = 0;
            long updateTime = 0;
            try {
                PackageManager pm = mContext.getApplicationContext().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                installTime = packageInfo.firstInstallTime;
                updateTime = packageInfo.lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            appInfoMap.put(appName, packageName);
        }
        return appInfoMap;
    }

    // Keeps user-installed apps and updated system apps
    public boolean filterApp(ApplicationInfo info) {

        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            return true;
        }
        return false;
    }
}
