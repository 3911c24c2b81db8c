/*
 * Shows a bitmap in a square view that the user can pan with one finger and pinch to zoom, and
 * cuts out the part that is visible. Setting a bitmap raises needsFit and requests layout, and
 * onLayout then fits the whole image and centers it. Both gestures change the image matrix in
 * place, and a pinch is held between minZoom and, once set, maxZoom. getCroppedBitmap reads that
 * matrix back to choose the crop rectangle. While an animation reported through the listener
 * callbacks is running, touches are refused.
 */
package com.torsano.photomaker.treeframe.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.torsano.photomaker.treeframe.extra.BitmapLoader;
import com.torsano.photomaker.treeframe.extra.ResourceIds;

public class CropperImageView extends AppCompatImageView implements Animator.AnimatorListener {
    /**
     * Set in onLayout to the scale at which the shorter side of the image fills the view. For a
     * 1000x500 drawable in a 500 px view this is 1.0.
     */
    private float fitScale;
    private Bitmap bitmap;
    /**
     * Ratio of original to displayed bitmap size. It stays 1 unless the pre-scaling branch of
     * setImageBitmap runs, and getCroppedBitmap divides it back out.
     */
    private float preScale;
    private boolean doPreScaling = false;
    /**
     * Lowest scale a pinch may reach. onLayout resets it on every fit to the scale at which the
     * whole image is visible, which replaces any value given to setMinZoom.
     */
    private float minZoom;
    private float maxZoom;
    /**
     * Raised and cleared by the Animator callbacks below, and checked by onTouchEvent so that
     * gestures cannot move the matrix during an animation.
     */
    private boolean animating = false;
    private boolean maxZoomSet = false;
    /**
     * Starts true and is raised again by setImageBitmap. It is cleared only after a fit with a
     * non-null drawable, so a layout with no image yet leaves the fit pending.
     */
    private boolean needsFit = true;
    /**
     * Reused buffer for getMatrixValue, so reading a single matrix entry does not allocate a new
     * array each time.
     */
    private float[] matrixValues = new float[9];
    private int paddingColor = Color.WHITE;
    private boolean showAnimation = true;
    private CropperImageView.GestureCallback gestureCallback;
    /**
     * Last pinch focus point, written on every scale step.
     */
    public float focusX;
    public float focusY;
    protected GestureDetector gestureDetector;
    protected ScaleGestureDetector scaleGestureDetector;

    @Override
    public void onAnimationStart(Animator animation) {
        this.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        this.animating = true;
    }

    public CropperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The color at styleable index 3 replaces the default white padding color. The array
            // is recycled right after it is read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.CropperStyleable.CropperImageView);
            this.paddingColor = typedArray.getColor(3, this.paddingColor);
            typedArray.recycle();
        }

        this.gestureDetector = new GestureDetector(context, new CropperImageView.GestureListener(), null, true);
        this.scaleGestureDetector = new ScaleGestureDetector(context, new CropperImageView.ScaleListener());
        // MATRIX scale type is required for setImageMatrix to affect drawing, and all fitting,
        // panning and zooming depend on it.
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public void setDoPreScaling(boolean doPreScaling) {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In portrait or undefined orientation, both sides are taken from the size in the width
        // spec. Otherwise both come from the size in the height spec, so the view stays square.
        int orientation = this.getContext().getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_UNDEFINED) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            this.setMeasuredDimension(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), height);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            this.setMeasuredDimension(width, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The fit runs only while needsFit is set, so a layout pass caused by anything other than
        // a new bitmap keeps the user's pan and zoom.
        if ((changed || this.needsFit) && this.needsFit) {
            Drawable d = this.getDrawable();
            if (d != null) {
                int viewWidth = bottom - top;
                // The bottom-minus-top size is used for both axes, which relies on the square
                // measure. Example: a 1000x500 drawable in a 500 px view gives minZoom 0.5, so the
                // whole image is visible.
                this.minZoom = (float)viewWidth / (float)Math.max(d.getIntrinsicHeight(), d.getIntrinsicWidth());
                this.fitScale = (float)viewWidth / (float)Math.min(d.getIntrinsicHeight(), d.getIntrinsicWidth());
                this.fitImageMatrix(d, viewWidth);
                this.needsFit = false;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while animating leaves the event unconsumed, so no gesture state builds
        // up during an animation.
        if (this.animating) {
            return false;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN && this.gestureCallback != null) {
                this.gestureCallback.onTouchStart();
            }

            // The scale detector sees every event. Pan detection is skipped while a pinch is in
            // progress, so a two-finger gesture does not also translate the image.
            this.scaleGestureDetector.onTouchEvent(event);
            if (!this.scaleGestureDetector.isInProgress()) {
                this.gestureDetector.onTouchEvent(event);
            }

            // getAction is compared unmasked, so onTouchStart and onTouchEnd fire only for the
            // first-down and last-up actions, not for extra pointers.
            if (event.getAction() == MotionEvent.ACTION_UP && this.gestureCallback != null) {
                this.gestureCallback.onTouchEnd();
            }

            return true;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Raised for null too, so the next image set gets a fresh fit.
        this.needsFit = true;
        if (bm == null) {
            this.bitmap = null;
            super.setImageBitmap(null);
        } else {
            this.bitmap = bm;
            if (this.doPreScaling) {
                // Example: a 2000x1000 bitmap in a 500 px wide view gives preScale 4 and a
                // displayed copy of 500x250. The full-size bitmap is kept in the field for
                // cropping.
                this.preScale = (float)Math.max(bm.getWidth(), bm.getHeight()) / (float)this.getWidth();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.bitmap, (int)((float)this.bitmap.getWidth() / this.preScale), (int)((float)this.bitmap.getHeight() / this.preScale), false);
                super.setImageBitmap(scaledBitmap);
            } else {
                this.preScale = 1.0F;
                super.setImageBitmap(bm);
            }

            // Requesting layout leads to onLayout, which performs the fit that needsFit is waiting
            // for.
            this.requestLayout();
        }

    }

    public void setPaddingColor(int paddingColor) {
    }

    private void fitImageMatrix(Drawable d, int size) {
        // A zero size is skipped because dividing by it would make the scale infinite.
        if (size != 0) {
            int intrinsicWidth = d.getIntrinsicWidth();
            int intrinsicHeight = d.getIntrinsicHeight();
            // Example: 1000x500 into 500 gives a scale of 2, so the image is drawn at 500x250 and
            // moved down by (500 - 250) / 2 = 125 to center it.
            float scale = (float)Math.max(intrinsicWidth, intrinsicHeight) / (float)size;
            Matrix matrix = new Matrix();
            matrix.setScale(1.0F / scale, 1.0F / scale);
            matrix.postTranslate(((float)size - (float)intrinsicWidth / scale) / 2.0F, ((float)size - (float)intrinsicHeight / scale) / 2.0F);
            this.setImageMatrix(matrix);
        }

    }

    public boolean translateImage(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Matrix matrix = this.getImageMatrix();
        // Scroll distances are previous minus current position, so they are negated to make the
        // image follow the finger. Panning is not clamped to the view.
        matrix.postTranslate(-distanceX, -distanceY);
        this.setImageMatrix(matrix);
        this.invalidate();
        return true;
    }

    private float getMatrixValue(Matrix m, int index) {
        // The entry is read before any later call overwrites the shared buffer.
        m.getValues(this.matrixValues);
        return this.matrixValues[index];
    }

    public float getMaxZoom() {
        return this.maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        // Zero or negative values are ignored. The first valid value turns on the upper clamp in
        // onScale.
        if (maxZoom > 0.0F) {
            this.maxZoom = maxZoom;
            this.maxZoomSet = true;
        }

    }

    public float getMinZoom() {
        return this.minZoom;
    }

    public void setMinZoom(float minZoom) {
        // A non-positive minimum is only logged and leaves the old value in place.
        if (minZoom <= 0.0F) {
            Log.e("AAA_ZOOM", "Min zoom must be greater than 0");
        } else {
            this.minZoom = minZoom;
        }

    }

    // Crops the visible area; parts of the view not covered by the image are padded with the padding color
    public Bitmap getCroppedBitmap() {
        // Returns null when no bitmap is set. The crop comes from the kept full-size bitmap, not
        // from the displayed drawable.
        if (this.bitmap == null) {
            return null;
        } else {
            Matrix matrix = this.getImageMatrix();
            if (this.doPreScaling) {
                matrix.postScale(1.0F / this.preScale, 1.0F / this.preScale);
            }

            float topX = this.getMatrixValue(matrix, Matrix.MTRANS_X);
            float topY = this.getMatrixValue(matrix, Matrix.MTRANS_Y);
            float scale = this.getMatrixValue(matrix, Matrix.MSCALE_X);
            // Both offsets positive and a scale no larger than minZoom mean the whole image sits
            // inside the view, so the full bitmap is padded and returned without cropping.
            if (topX > 0.0F && topY > 0.0F && scale <= this.minZoom) {
                return BitmapLoader.padBitmap(this.bitmap, this.paddingColor);
            } else {
                // Example: topX -200 at scale 0.5 starts the crop at column 400. The crop is kept
                // to the part of the bitmap inside the view.
                float cropTop = Math.max(0.0F, -topY / scale);
                // Example: topY 100, scale 0.5, a view 500 high and a bitmap 2000 high give
                // cropTop 0 and cropHeight min(2000, 800) - 0 = 800.
                float cropHeight = Math.min((float)this.bitmap.getHeight(), ((float)this.getHeight() - topY) / scale) - cropTop;
                float cropLeft = Math.max(0.0F, -topX / scale);
                float cropWidth = Math.min((float)this.bitmap.getWidth(), ((float)this.getWidth() - topX) / scale) - cropLeft;
                float invScale = 1.0F / scale;
                Matrix inverseMatrix = new Matrix();
                inverseMatrix.setScale(invScale, invScale);
                Bitmap croppedBitmap;
                // A landscape or square bitmap can overflow the view vertically. When topY is
                // negative it does, so both axes are cropped; otherwise the full height is kept,
                // only the width is cropped, and the result is padded.
                if (this.bitmap.getHeight() <= this.bitmap.getWidth()) {
                    if (topY < 0.0F) {
                        croppedBitmap = Bitmap.createBitmap(this.bitmap, (int)cropLeft, (int)cropTop, (int)cropWidth, (int)cropHeight, null, true);
                    } else {
                        croppedBitmap = Bitmap.createBitmap(this.bitmap, (int)cropLeft, 0, (int)cropWidth, this.bitmap.getHeight(), null, true);
                        croppedBitmap = BitmapLoader.padBitmap(croppedBitmap, this.paddingColor);
                    }
                } else if (topX < 0.0F) {
                    // For a portrait bitmap the same test uses topX: if the image overflows
                    // horizontally both axes are cropped, otherwise the full width is kept, only
                    // the height is cropped, and the result is padded.
                    croppedBitmap = Bitmap.createBitmap(this.bitmap, (int)cropLeft, (int)cropTop, (int)cropWidth, (int)cropHeight, null, true);
                } else {
                    croppedBitmap = Bitmap.createBitmap(this.bitmap, 0, (int)cropTop, this.bitmap.getWidth(), (int)cropHeight, null, true);
                    croppedBitmap = BitmapLoader.padBitmap(croppedBitmap, this.paddingColor);
                }

                return croppedBitmap;
            }
        }
    }

    public int getPaddingColor() {
        return this.paddingColor;
    }

    public void setShowAnimation(boolean showAnimation) {
    }

    public void setGestureCallback(CropperImageView.GestureCallback callback) {
        this.gestureCallback = callback;
    }

    public interface GestureCallback {
        void onTouchStart();

        void onTouchEnd();
    }

    // Interpolates scale and translation of the image matrix over 20 animation steps
    class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
        CropperImageView view;
        float toScale;
        float fromX;
        float toX;
        float toY;
        float fromY;
        float fromScale;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Matrix matrix = this.view.getImageMatrix();
            // The matrix is rebuilt from identity on each step. The scale is applied before the
            // translation, so the interpolated offsets are in view pixels and are not scaled. The
            // animated value is cast to Integer, so the driving animator must produce ints.
            matrix.reset();
            Integer value = (Integer) animation.getAnimatedValue();
            // Goes from fromScale at value 0 to toScale at value 20. Example: value 10 lands
            // halfway. Both axes use the same scale.
            float newScaleX = this.fromScale + (this.toScale - this.fromScale) * (float)value / 20.0F;
            float newScaleY = this.fromScale + (this.toScale - this.fromScale) * (float)value / 20.0F;
            matrix.postScale(newScaleX, newScaleY);
            float transX = this.fromX + (this.toX - this.fromX) * (float)value / 20.0F;
            float transY = this.fromY + (this.toY - this.fromY) * (float)value / 20.0F;
            matrix.postTranslate(transX, transY);
            this.view.setImageMatrix(matrix);
            this.view.invalidate();
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        boolean inProgress;

        private ScaleListener() {
            this.inProgress = false;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Matrix matrix = CropperImageView.this.getImageMatrix();
            CropperImageView.this.focusX = detector.getFocusX();
            CropperImageView.this.focusY = detector.getFocusY();
            // The factor is held so the scale stays within minZoom and, once set, maxZoom.
            float scale = CropperImageView.this.getMatrixValue(matrix, Matrix.MSCALE_X);
            // Example: at scale 0.5 with minZoom 0.5, a detector factor of 0.9 is raised to
            // max(1.0, 0.9) = 1.0, so the image does not shrink further.
            float factor = Math.max(CropperImageView.this.minZoom / scale, detector.getScaleFactor());
            if (CropperImageView.this.maxZoomSet) {
                factor = Math.min(CropperImageView.this.maxZoom / scale, factor);
            }
            // Scaling about the focus point keeps the spot between the fingers fixed on screen.
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            CropperImageView.this.setImageMatrix(matrix);
            CropperImageView.this.invalidate();
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 can be null when the down event was not seen. Only single-pointer scrolls pan,
            // and the false return does not affect onTouchEvent, which always returns true.
            if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
                CropperImageView.this.translateImage(e1, e2, distanceX, distanceY);
            }
            return false;
        }
    }
}
