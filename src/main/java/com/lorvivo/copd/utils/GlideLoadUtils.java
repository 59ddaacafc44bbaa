/*
 * Loads images into ImageViews through Glide, cropped to a circle. glideCircleLoad first checks
 * that the activity is still alive. It then asks Glide for the image, with a grey oval for the
 * loading and failure states and CircleTransform for the crop.
 */
package com.lorvivo.copd.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideLoadUtils {
    private static GlideLoadUtils instance;

    /**
     * Created on first use; it holds no state, so any instance behaves the same.
     */
    public static GlideLoadUtils getInstance() {
        if (instance == null) {
            instance = new GlideLoadUtils();
        }
        return instance;
    }

    /**
     * Loads url into imageView cropped to a circle, with a grey circle until it arrives or when
     * url is null or fails. Does nothing for an activity that is finishing or destroyed, as when
     * a network reply comes back after the screen closed.
     */
    public void glideCircleLoad(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // A new drawable on each call, so views never share one drawable's state.
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(Color.LTGRAY);
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CircleTransform(context)).into(imageView);
    }

    /**
     * Crops the loaded bitmap to the largest centred circle.
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Centre-crops to a square first: a 200×100 source gives size 100, x 50, y 0. The size
            // comes from the source, not from outWidth or outHeight.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
            // Takes a free bitmap of that size from Glide's pool when there is one, otherwise
            // allocates a new one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // Shading with the square fills the circle of radius size/2 centred in it; nothing is
            // drawn outside the circle.
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this id into its cache key. It is the same for every CircleTransform, so
            // it must change when the drawing changes, or old cached circles would be reused.
            return getClass().getName();
        }
    }
}
