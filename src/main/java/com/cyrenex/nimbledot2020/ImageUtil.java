package com.cyrenex.nimbledot2020;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 用来压缩图片
 */
public class ImageUtil {


    private static int calculateInSampleSize(BitmapFactory.Options options) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The integer division truncates before Math.round, so rounding has no effect. E.g.
        // 1200x720 gives min(3,3)=3. 500x200 gives min(1,0)=0, which BitmapFactory treats as 1.
        if (height > 400 || width > 240) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round(height / 400);
            final int widthRatio = Math.round(width / 240);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static String compressImage(String srcPath, String outPath, int quality) {
        Bitmap bitmap = getScaledBitmap(srcPath);

        File outImageFile = new File(outPath);
        try {
            if (!outImageFile.exists()) {
                // Only the immediate parent directory is created. An existing output file is
                // replaced.
                outImageFile.getParentFile().mkdir();
            } else {
                outImageFile.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(outImageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            }
        } catch (Exception e) {
            // A source that does not decode or an output that cannot be written reaches the
            // caller; the path is returned only for a written file.
            throw new IllegalStateException("Cannot compress " + srcPath, e);
        }

        return outImageFile.getPath();

    }


    private static Bitmap getScaledBitmap(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, which inSampleSize needs before the real
        // decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(srcPath, options);

    }
}
