/*
 * Goes through the installed applications and keeps those that GetAppInfo.filterApp accepts. For
 * each it builds an AppInfoBean with label, package name and icon file. Icons are drawn to a
 * bitmap when needed and written as PNG to the cache directory. The single shared instance holds
 * no state.
 */
package com.cyrenex.nimbledot2020.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyrenex.nimbledot2020.sidan.GetAppInfo;
import com.cyrenex.nimbledot2020.task.bean.AppInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps that GetAppInfo.filterApp keeps, each with its icon saved as a PNG
 * file in the cache directory (named after the package), ready for upload.
 */
public class AppInfoUtil {
    private static final AppInfoUtil INSTANCE = new AppInfoUtil();

    private AppInfoUtil() {
    }

    public static AppInfoUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Any IOException while saving one icon ends the whole call, and no partial list is returned.
     */
    public List<AppInfoBean> getAppInfo(Context context) throws IOException {
        PackageManager pm = context.getPackageManager();
        GetAppInfo filter = new GetAppInfo(context);
        List<AppInfoBean> apps = new ArrayList<>();
        // Flags 0 asks for no extra metadata, only the basic ApplicationInfo of each package.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (!filter.filterApp(info)) {
                continue;
            }
            AppInfoBean bean = new AppInfoBean();
            bean.setAppName(pm.getApplicationLabel(info).toString());
            bean.setAppPackage(info.packageName);
            // The file is named after the package, so a later run overwrites the icon an earlier
            // run saved for the same app.
            bean.setAppIconFile(saveIcon(info.loadIcon(pm), new File(context.getCacheDir(), info.packageName + ".png")));
            apps.add(bean);
        }
        return apps;
    }

    private File saveIcon(Drawable icon, File file) throws IOException {
        Bitmap bitmap;
        // A BitmapDrawable that already has a bitmap is saved as it is. Any other drawable is
        // painted onto a new ARGB bitmap.
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            bitmap = ((BitmapDrawable) icon).getBitmap();
        } else {
            // getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no natural
            // size, and createBitmap rejects sizes below 1. Clamping to 1 turns such an icon into
            // a 1x1 image.
            bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must cover the canvas, or draw paints nothing or only part of the icon.
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        return file;
    }
}
