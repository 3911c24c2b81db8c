/*
 * Shows one bitmap inside the view, scaled to cover it, moved by pinch-zoom and one-finger drag,
 * and then cut down to the pixels covered by a mask bitmap. The fields scale, posX and posY are
 * shared by three parties: the touch handlers change them and call invalidate, onDraw clamps them
 * so the image covers the view, and getCroppedBitmap turns them back into a bitmap region.
 * onSizeChanged supplies viewWidth and viewHeight for the fit. setImageBitmap resets the state and
 * sets needsFit, so the next draw recomputes the fit.
 */
package com.torsano.photomaker.Utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class PanZoomViewDraw extends View {
    public ScaleGestureDetector scaleDetector;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * posX and posY are the image offset in bitmap pixels and are never above 0; onDraw applies
     * each one twice (translate plus the drawBitmap position), so the on-screen shift is 2 ×
     * offset × scale.
     */
    public float posX;
    public float posY;
    /**
     * Smallest scale at which the bitmap covers the whole view, computed once per bitmap in
     * onDraw; e.g. a 600×800 view and a 1200×1200 bitmap give max(0.5, 0.667) = 0.667.
     */
    public float minScale;
    public float scale = 1.0f;
    public float viewWidth;
    public float viewHeight;
    /**
     * When true, the next onDraw recomputes minScale and resets scale and offset; setImageBitmap
     * sets it and onDraw clears it.
     */
    public boolean needsFit=true;
    public boolean panEnabled=true;
    public boolean zoomEnabled=true;
    public GestureDetector gestureDetector;
    public Bitmap sourceBitmap;
    /**
     * Id of the pointer that drives panning; onTouchEvent reads it on ACTION_MOVE and reassigns it
     * after every event.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true from onDown lets the GestureDetector keep following the gesture, and
         * onTouchEvent passes that result on, so the view keeps receiving the touch stream.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Double taps are consumed without changing scale or offset.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float x=e.getX();
            float y=e.getY();
            return true;
        }
    }
    public static final String className= "com.torsano.photomaker.Utils.view.PanZoomViewDraw";


    public PanZoomViewDraw(Context context) {
        super(context);
        initGestures();
        gestureDetector = new GestureDetector(context, new GestureListener());
    }
    public PanZoomViewDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
        gestureDetector = new GestureDetector(context, new GestureListener());
    }
    public PanZoomViewDraw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures();
        gestureDetector = new GestureDetector(context, new GestureListener());
    }
    /**
     * A software layer gives the view its own offscreen buffer, so the DST_IN pass in onDraw cuts
     * only this view's pixels. The GestureDetector is created in each constructor after this call.
     */
    public final void initGestures() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Zoom is relative: the factor since the last step multiplies the current scale, e.g.
            // 1.0 × 1.1 = 1.1, and onDraw later lifts any result below minScale back up to it.
            scale *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            scale = Math.max(0.1f, Math.min(scale, 5.0f));


            invalidate();
            return true;
        }
    }

    public Bitmap mask=null;
    @Override
    public void onDraw(Canvas canvas) {
            // With no bitmap only the base drawing runs, so neither the image nor the mask is
            // drawn.
            if(sourceBitmap==null)
            {
                super.onDraw(canvas);
                return;
            }
            else if(needsFit&&sourceBitmap.getHeight()>0&&sourceBitmap.getWidth()>0)
            {
                // Cover fit: the larger ratio makes both sides at least as large as the view and
                // crops the other axis, and offset 0 shows the top-left corner.
                minScale=Math.max(viewWidth/sourceBitmap.getWidth(),viewHeight/sourceBitmap.getHeight());
                scale=minScale;
                posY=0;
                posX =0;
                needsFit=false;
            }
            // Keeps pinch zoom from shrinking the image below cover size, since ScaleListener
            // allows scales down to 0.1.
            scale=Math.max(scale,minScale);
            int canvasHeight= canvas.getHeight();
            int canvasWidth= canvas.getWidth();
            canvas.save();
            // top and left are half the overflow in bitmap pixels because the offset is applied
            // twice below. For a 600-wide view and a 1200-wide bitmap at scale 1, left = (600 −
            // 1200) / 2 = −300, and the doubled −600 puts the bitmap's right edge exactly at the
            // view's right edge.
            int top=(int)((viewHeight/scale-sourceBitmap.getHeight())/2);
            int left=(int)((viewWidth/scale-sourceBitmap.getWidth())/2);
            // Each offset is clamped to [left, 0] and [top, 0] so that no gap opens on either
            // side.
            if(posX >0)
            {
                posX =0;
            }
            if(posX<left)
            {
                posX =left;
            }
            if(posY>0)
            {
                posY=0;
            }
            if(posY<top)
            {
                posY=top;
            }
            // Scaling first puts the translate and drawBitmap coordinates in bitmap pixels;
            // restore then returns to view pixels so that the mask is drawn unscaled.
            canvas.scale(scale, scale);
            canvas.translate(posX, posY);
            super.onDraw(canvas);
            canvas.drawBitmap(sourceBitmap, posX, posY, null);
            canvas.restore();
            // Keep only the parts of the drawn image covered by the mask
            Paint paint=new Paint();
            // DST_IN keeps the already drawn pixels only where the mask has alpha, multiplying
            // their alpha by the mask's.
            paint.setFilterBitmap(false);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            paint.setAntiAlias(true);
            // setMask must have been called before a bitmap is drawn, as the mask is drawn
            // unconditionally here, at the view's origin.
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
    }


    /**
     * On Touch listeners. Required for gesture detection and moving image around
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // Pinch events go to the scale detector first, so that isInProgress below reflects the
        // current gesture.
        if(zoomEnabled){scaleDetector.onTouchEvent(ev);}
        if(panEnabled) {
            final int action = ev.getAction();
            int newPointerIndex = 0;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {

                    final float x = ev.getX();
                    final float y = ev.getY();
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);

                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);

                    // During a pinch the offset is left alone but the last point still advances,
                    // so panning resumes without a jump.
                    if (!scaleDetector.isInProgress()) {
                        float dx = x - lastTouchX;
                        float dy = y - lastTouchY;
                        // Dividing by scale × 2 undoes both the zoom and the doubled offset, so
                        // the image follows the finger: a 100 px drag at scale 0.5 adds 100 to
                        // posX, which shows as 2 × 100 × 0.5 = 100 px.
                        posX += dx / (scale * 2);
                        posY += dy / (scale * 2);
                        invalidate();
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // The index of the lifted pointer is packed into the action bits.
                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        // Resetting the last point to the remaining finger prevents a jump on that
                        // finger's next move.
                        lastTouchX = ev.getX(newPointerIndex);
                        lastTouchY = ev.getY(newPointerIndex);
                    }
                    break;
                }
            }
            // The tracked pointer is taken again after every event
            activePointerId = ev.getPointerId(newPointerIndex);
        }
        // The gesture detector's result decides whether the view keeps the touch stream; because
        // onDown returns true, the down event is accepted.
        return gestureDetector.onTouchEvent(ev);
    }


    @Override
    public void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The sizes are stored for the fit and the clamps in onDraw. A size change does not set
        // needsFit, so the current scale and offset are kept and only re-clamped at the next draw.
        viewHeight=height;
        viewWidth=width;
    }


    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled=panEnabled;
    }
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled=zoomEnabled;
    }
    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Scale 1 and offset 0 are overwritten by the fit at the next draw because needsFit is set.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.sourceBitmap=bitmap;

        scale=1f;
        posX=0;
        posY=0;
        needsFit=true;
        invalidate();
    }
    /**
     * Only a BitmapDrawable is accepted; any other Drawable type fails the cast with
     * ClassCastException.
     */
    public void setImageDrawable(Drawable drawable) {
        setImageBitmap(((BitmapDrawable) drawable).getBitmap());
    }
    public void setMask(Bitmap mask) {
        this.mask=mask;
    }
    public Bitmap getImageBitmap()
    {
        return  sourceBitmap;
    }
    public BitmapDrawable getImageDrawable()
    {
        // Each call wraps the current bitmap in a new BitmapDrawable.
        return  new BitmapDrawable(getContext().getResources(),sourceBitmap);
    }
    public BitmapDrawable getDrawable() {
        return getImageDrawable();
    }
    public Bitmap getCroppedBitmap() {
        // x and y undo the doubled negative offset, e.g. posX −150 gives x = 300. The cast binds
        // to posX before the multiply, so the fraction is dropped first.
        int x=(int) posX*-1*2;
        int y=(int) posY*-1*2;
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        // The width and height are the visible area in bitmap units, e.g. 600 / 2 = 300, at most
        // what the bitmap holds past x and y (before a draw fits it, scale may be below the fit).
        return Bitmap.createBitmap(sourceBitmap,
                x,
                y,
                Math.min((int)(viewWidth/scale), sourceBitmap.getWidth() - x),
                Math.min((int)(viewHeight/scale), sourceBitmap.getHeight() - y));
    }


    public Bitmap getBitmap() {
        return getImageBitmap();
    }
}
