/*
 * Installs packages with chosen flags into the shadow PackageManager and checks which ones
 * GetAppInfo.getLauncherApps returns, as a map from label to package name. A second test sorts
 * AppInfo objects by their install time.
 */
package com.cyrenex.nimbledot2020.sidan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The installed apps the first-day task screen offers. */
@RunWith(RobolectricTestRunner.class)
public class GetAppInfoTest {

    @Test
    public void listsUserAppsAndUpdatedSystemApps() {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.user", "User App", 0);
        install(context, "com.example.sys", "System App", ApplicationInfo.FLAG_SYSTEM);
        // Has FLAG_SYSTEM but also FLAG_UPDATED_SYSTEM_APP, so it is listed, unlike the plain
        // system app.
        install(context, "com.example.upd", "Updated App", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        Map<String, String> apps = new GetAppInfo(context).getLauncherApps();
        assertEquals("com.example.user", apps.get("User App"));
        assertEquals("com.example.upd", apps.get("Updated App"));
        assertFalse(apps.containsValue("com.example.sys"));
    }

    @Test
    public void appsOrderByInstallTime() {
        AppInfo early = new AppInfo(null, "A", "p.a", null, 1L, "");
        AppInfo late = new AppInfo(null, "B", "p.b", null, 2L, "");
        AppInfo sameTime = new AppInfo(null, "C", "p.c", null, 2L, "");
        List<AppInfo> apps = new ArrayList<>(Arrays.asList(late, sameTime, early));
        Collections.sort(apps);
        // Collections.sort is stable, so late and sameTime, which share time 2, keep their input
        // order behind early.
        assertEquals(Arrays.asList(early, late, sameTime), apps); // equal times keep their order
        assertEquals(0, early.compareTo(early));
        // Equal install times compare as 0, whatever the other fields are.
        assertEquals(0, sameTime.compareTo(late));
    }

    private static void install(Context context, String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        // nonLocalizedLabel supplies the label directly, without a string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
