/*
 * Renders a ScrollView's full content into one bitmap and stores it in the device gallery through
 * MediaStore. screenShot then confirms with a toast, and sharePic sends the stored image's uri to
 * a chooser. Both go through save, which reports its own failure, so callers act only on success.
 */
package com.lorvivo.copd.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ScrollView;
import android.widget.Toast;

/**
 * Screenshot of a whole ScrollView's content (not just the visible part), saved to the gallery,
 * and its sharing.
 */
public class ScreenSHotAndShare {

    public static void screenShot(Activity activity, ScrollView scrollView) {
        // No toast on failure here, because save has already shown one.
        if (save(activity, scrollView) != null) {
            Toast.makeText(activity, "截图已保存到相册", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sharePic(Activity activity, ScrollView scrollView) {
        Uri uri = save(activity, scrollView);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "分享"));
        }
    }

    /**
     * Draws the content on white and stores it as a gallery image. Returns its uri, or null after
     * a toast when it could not be stored.
     */
    private static Uri save(Activity activity, ScrollView scrollView) {
        // Sums all children's heights; a ScrollView normally has one child, whose height is the
        // full scrollable content.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        try {
            // A zero width or height, as before layout, makes createBitmap throw, which ends in
            // the failure toast.
            Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // Each child draws from its own top, whatever the scroll position.
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                scrollView.getChildAt(i).draw(canvas);
                canvas.translate(0, scrollView.getChildAt(i).getHeight());
            }
            // insertImage returns null when the image could not be stored, which also leads to the
            // failure toast.
            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "report_" + System.currentTimeMillis(), null);
            if (url != null) {
                return Uri.parse(url);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
        return null;
    }
}
