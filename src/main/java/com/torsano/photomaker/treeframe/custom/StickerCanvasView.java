/*
 * Keeps an ordered list of stickers, each a bitmap with its own Matrix, and draws them in list
 * order so later ones are on top. addStickerItem appends to the list. onTouchEvent, active only
 * after enableEditing, first tests the selected sticker's handles, then hit-tests stickers from
 * the top down, and on moves edits the selected sticker's matrix in place. The StickerListener is
 * called without null checks on additions, selection, deselection, deletion and finished changes,
 * so it must be set first. initCanvas must run before the first draw, because it creates the
 * paints and the handle radius.
 */
package com.torsano.photomaker.treeframe.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torsano.photomaker.treeframe.extra.StickerItem;
import com.torsano.photomaker.treeframe.extra.StickerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer that draws stickers over the photos. While editing is enabled a touch selects
 * the topmost sticker under it and drags it; the selected sticker has a frame, a delete handle at
 * its top-left corner and a scale/rotate handle at its bottom-right corner. A touch on no sticker
 * is not taken, so it reaches the views beneath.
 */
public class StickerCanvasView extends View {
    /**
     * MOVE drags the selected sticker; TRANSFORM scales and rotates it about its centre.
     */
    private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_TRANSFORM = 2;
    private List<Sticker> stickers = new ArrayList<>();
    private Sticker selected;
    private StickerListener stickerListener;
    private boolean editing;
    private int mode;
    private boolean changed;
    /**
     * The previous touch point; each move applies only the difference from it.
     */
    private float lastX, lastY;
    private float handleRadius;
    private Paint bitmapPaint, framePaint, deletePaint, transformPaint, markPaint;

    /**
     * A sticker and where it is drawn: the matrix maps its bitmap onto the canvas.
     */
    private static class Sticker {
        StickerItem item;
        Matrix matrix;

        Sticker(StickerItem item, Matrix matrix) {
            this.item = item;
            this.matrix = matrix;
        }

        /**
         * Corner i (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, 4 centre) on the canvas.
         */
        float[] point(int i) {
            Bitmap b = item.getBitmap();
            // Corners 1 and 2 take the bitmap width and corners 2 and 3 its height: for a 200×100
            // bitmap, corner 2 is (200, 100) before mapping.
            float[] p = {i == 1 || i == 2 ? b.getWidth() : 0, i == 2 || i == 3 ? b.getHeight() : 0};
            if (i == 4) {
                p = new float[]{b.getWidth() / 2f, b.getHeight() / 2f};
            }
            matrix.mapPoints(p);
            return p;
        }

        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            // The touch is mapped back through the inverse matrix and checked against the bitmap's
            // own bounds, which works at any rotation.
            matrix.invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] <= item.getBitmap().getWidth() && p[1] <= item.getBitmap().getHeight();
        }
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the paints for the stickers, the frame and the handles.
     */
    public void initCanvas() {
        float density = getResources().getDisplayMetrics().density;
        // 12 dp; it stays 0 until this runs.
        handleRadius = 12 * density;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deletePaint.setColor(Color.rgb(229, 57, 53));
        transformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        transformPaint.setColor(Color.rgb(30, 136, 229));
        // A copy of the frame paint, a white 2 dp stroke, used for the X and for the ring on the
        // handles.
        markPaint = new Paint(framePaint);
    }

    /**
     * Lets touches select, move, scale, rotate and delete stickers.
     */
    public void enableEditing() {
        editing = true;
    }

    public void setStickerCallBack(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /**
     * Adds a sticker on top, placed by scale, then rotation, then translation.
     */
    public void addStickerItem(StickerItem item, Matrix rotation, Matrix translation, Matrix scale) {
        // postConcat applies each matrix after the previous one. With scale 2, a 90° rotation
        // about the origin and a translation of (100, 0), the point (10, 0) goes to (20, 0), then
        // (0, 20), then (100, 20).
        Matrix matrix = new Matrix(scale);
        matrix.postConcat(rotation);
        matrix.postConcat(translation);
        stickers.add(new Sticker(item, matrix));
        // The new sticker is not selected and no invalidate is issued here.
        stickerListener.onStickerUpdated();
    }

    /**
     * Ends the gesture in progress and drops the selection frame, so a capture shows the stickers
     * alone.
     */
    public void applyChanges() {
        // Unlike clearSelection, this neither invalidates nor notifies.
        mode = MODE_NONE;
        selected = null;
    }

    /**
     * Drops the selection without telling the listener.
     */
    public void clearSelection() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // List order is drawing order, so the last sticker added is on top; the hit test walks the
        // list backwards to match.
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.item.getBitmap(), sticker.matrix, bitmapPaint);
        }
        if (selected != null) {
            float[] a = selected.point(0), b = selected.point(1), c = selected.point(2), d = selected.point(3);
            // Four segments, a-b, b-c, c-d and d-a, so the frame follows the sticker's rotation.
            canvas.drawLines(new float[]{a[0], a[1], b[0], b[1], b[0], b[1], c[0], c[1], c[0], c[1], d[0], d[1], d[0], d[1], a[0], a[1]}, framePaint);
            float r = handleRadius / 2;
            canvas.drawCircle(a[0], a[1], handleRadius, deletePaint);
            // Draws an X on the delete handle at corner 0 and a small ring on the transform handle
            // at corner 2.
            canvas.drawLines(new float[]{a[0] - r, a[1] - r, a[0] + r, a[1] + r, a[0] - r, a[1] + r, a[0] + r, a[1] - r}, markPaint);
            canvas.drawCircle(c[0], c[1], handleRadius, transformPaint);
            canvas.drawCircle(c[0], c[1], r, markPaint);
        }
    }

    private boolean onHandle(int corner, float x, float y) {
        float[] p = selected.point(corner);
        // The hit area is 1.5 times the drawn radius: at density 2 the handle is 24 px, so a touch
        // within 36 px of the corner counts.
        return Math.hypot(p[0] - x, p[1] - y) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editing) {
            // Before enableEditing, every touch passes through to the views beneath.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The selected sticker's handles are tested before any sticker, so they win where
                // they overlap another sticker.
                if (selected != null && onHandle(0, x, y)) {
                    stickers.remove(selected);
                    selected = null;
                    invalidate();
                    stickerListener.onStickerDeleted();
                    return true;
                }
                if (selected != null && onHandle(2, x, y)) {
                    mode = MODE_TRANSFORM;
                } else {
                    Sticker hit = null;
                    // Topmost first; the loop stops at the first sticker that contains the point.
                    for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                        if (stickers.get(i).contains(x, y)) {
                            hit = stickers.get(i);
                        }
                    }
                    if (hit == null) {
                        if (selected != null) {
                            clearSelection();
                            stickerListener.onStickerDeselected();
                        }
                        // Returning false on ACTION_DOWN means this view gets no more events from
                        // the gesture, so the touch goes to the views beneath.
                        return false;
                    }
                    selected = hit;
                    mode = MODE_MOVE;
                    // Reported on every down on a sticker, even one that is already selected.
                    stickerListener.onStickerSelected(hit.item);
                }
                lastX = x;
                lastY = y;
                // Reset so that a tap without movement reports no change on UP.
                changed = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // Each move adds only the step since the last event to the matrix built so
                    // far.
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_TRANSFORM) {
                    // The centre is taken after the previous steps, so it follows earlier moves.
                    float[] center = selected.point(4);
                    // The ratio of distances from the centre for this step: a move from 100 px to
                    // 110 px scales by 1.1.
                    float scale = (float) (Math.hypot(x - center[0], y - center[1]) / Math.hypot(lastX - center[0], lastY - center[1]));
                    // The angle step in degrees between the last and the current finger direction
                    // around the centre.
                    float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]));
                    // Both transforms are about the centre, which neither one moves, so the same
                    // centre serves both calls.
                    selected.matrix.postScale(scale, scale, center[0], center[1]);
                    selected.matrix.postRotate(angle, center[0], center[1]);
                } else {
                    // Moves with no gesture in progress change nothing and report nothing.
                    return true;
                }
                changed = true;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reported once per gesture, and only if a move changed the matrix; after a delete
                // the selection is null, so nothing is reported.
                if (changed && selected != null) {
                    stickerListener.onStickerChanged(selected.item);
                }
                mode = MODE_NONE;
                changed = false;
                return true;
        }
        return true;
    }
}
