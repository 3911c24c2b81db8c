package com.torsano.photomaker.treeframe.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws the frames of FramesViewProcess.
 */
public class FrameRenderer {

    /**
     * Returns a width x height bitmap (square when height is 0) holding the frame the options
     * describe, painted with the pattern when one is given, else with the options' colour.
     */
    public static Bitmap render(Context context, int width, int height, FrameOptions options, Bitmap pattern) {
        if (height == 0) {
            height = width;
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.translate(options.offsetX, options.offsetY);
        canvas.rotate(options.rotation, width / 2f, height / 2f);
        canvas.scale(options.scale, options.scale, width / 2f, height / 2f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(options.color);
        if (pattern != null) {
            paint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        paint.setAlpha(options.alpha);
        float radius = options.type == 0 ? 0 : Math.min(options.width, options.height);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        path.addRoundRect(new RectF(options.width, options.height, width - options.width, height - options.height), radius, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return frame;
    }
}
