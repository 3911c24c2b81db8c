package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the puzzle library's PuzzleView: shows a PuzzleLayout with one photo per area,
 * each centre-cropped into its area. Draws the pieces (inset by the piece padding, corners rounded
 * by the piece radian), the layout's lines, the outer line and the selected piece's outline over
 * the view's background; a colour of 0 draws nothing. With touch enabled a tap selects a piece, a
 * drag pans the photo inside its piece and a long press dragged onto another piece swaps photos.
 */
public class PuzzleView extends View {

    /** Told when a tap selects a piece, with the index of its area. */
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    private PuzzleLayout layout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private final RectF bounds = new RectF();
    private PuzzlePiece selected, touched;
    private OnPieceSelectedListener onPieceSelectedListener;
    private boolean touchEnable, needDrawLine, needDrawOuterLine, moved, swapping;
    private int lineSize = 4, lineColor, selectedLineColor;
    private float piecePadding, pieceRadian, downX, downY, lastX, lastY;
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** After a long press on a piece, the next lift over another piece swaps their photos. */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            swapping = true;
            invalidate();
        }
    };

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /** Shows the given layout; the pieces of the old one are dropped. */
    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        layout.bounds.set(bounds);
        pieces.clear();
        selected = null;
        invalidate();
    }

    /** Fills the empty areas in order with the bitmaps; bitmaps beyond the last area are ignored. */
    public void addPieces(List<Bitmap> bitmaps) {
        for (int i = 0; i < bitmaps.size() && pieces.size() < layout.getAreaCount(); i++) {
            PuzzlePiece piece = new PuzzlePiece(pieces.size(), bitmaps.get(i));
            pieces.add(piece);
            fit(piece);
        }
        invalidate();
    }

    /** Puts a new photo into the selected piece. */
    public void replace(Bitmap bitmap) {
        if (selected == null) return;
        selected.setBitmap(bitmap);
        fit(selected);
        invalidate();
    }

    /** Rotates the selected piece's photo about its area's centre. */
    public void rotate(float degrees) {
        if (selected == null) return;
        RectF box = box(selected);
        selected.matrix.postRotate(degrees, box.centerX(), box.centerY());
        cover(selected);
        invalidate();
    }

    public void flipHorizontally() {
        flip(-1, 1);
    }

    public void flipVertically() {
        flip(1, -1);
    }

    private void flip(float sx, float sy) {
        if (selected == null) return;
        RectF box = box(selected);
        selected.matrix.postScale(sx, sy, box.centerX(), box.centerY());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        if (layout != null) layout.bounds.set(bounds);
        for (PuzzlePiece piece : pieces) fit(piece);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) return;
        for (PuzzlePiece piece : pieces) {
            piece.shader.setLocalMatrix(piece.matrix);
            piecePaint.setShader(piece.shader);
            canvas.drawPath(path(piece.index, piecePadding), piecePaint);
        }
        linePaint.setStrokeWidth(lineSize);
        linePaint.setPathEffect(null);
        if (needDrawLine) {
            for (int i = 0; i < layout.getAreaCount(); i++) stroke(canvas, path(i, 0), lineColor);
        }
        if (needDrawOuterLine) {
            Path outer = new Path();
            outer.addRect(bounds, Path.Direction.CW);
            stroke(canvas, outer, lineColor);
        }
        if (selected != null) {
            linePaint.setPathEffect(piecePaint.getPathEffect());
            stroke(canvas, path(selected.index, piecePadding), selectedLineColor);
        }
    }

    private void stroke(Canvas canvas, Path path, int color) {
        if (color == 0) return;
        linePaint.setColor(color);
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || layout == null) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                touched = pieceAt(x, y);
                moved = swapping = false;
                if (touched != null) postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swapping && !moved && Math.hypot(x - downX, y - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    removeCallbacks(longPress);
                }
                if (moved && touched != null) {
                    touched.matrix.postTranslate(x - lastX, y - lastY);
                    cover(touched);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                PuzzlePiece target = pieceAt(x, y);
                if (swapping && target != null && target != touched) {
                    Bitmap bitmap = touched.bitmap;
                    touched.setBitmap(target.bitmap);
                    target.setBitmap(bitmap);
                    fit(touched);
                    fit(target);
                } else if (!swapping && !moved && touched != null) {
                    selected = touched;
                    if (onPieceSelectedListener != null) {
                        onPieceSelectedListener.onPieceSelected(touched, touched.index);
                    }
                }
                swapping = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                swapping = false;
                break;
        }
        return true;
    }

    /** The piece whose area holds the point, or null. */
    private PuzzlePiece pieceAt(float x, float y) {
        for (PuzzlePiece piece : pieces) {
            float[] p = layout.area(piece.index, bounds);
            boolean in = false;
            for (int i = 0, j = 6; i < 8; j = i, i += 2) {
                if ((p[i + 1] > y) != (p[j + 1] > y)
                        && x < (p[j] - p[i]) * (y - p[i + 1]) / (p[j + 1] - p[i + 1]) + p[i]) {
                    in = !in;
                }
            }
            if (in) return piece;
        }
        return null;
    }

    /** The bounding box of the piece's area, in pixels. */
    private RectF box(PuzzlePiece piece) {
        float[] p = layout.area(piece.index, bounds);
        RectF box = new RectF(p[0], p[1], p[0], p[1]);
        for (int k = 2; k < 8; k += 2) box.union(p[k], p[k + 1]);
        return box;
    }

    /** Centre-crops the piece's photo into its area. */
    private void fit(PuzzlePiece piece) {
        if (bounds.isEmpty()) return;
        RectF box = box(piece);
        float w = piece.bitmap.getWidth(), h = piece.bitmap.getHeight();
        float scale = Math.max(box.width() / w, box.height() / h);
        piece.matrix.setScale(scale, scale);
        piece.matrix.postTranslate(box.centerX() - w * scale / 2, box.centerY() - h * scale / 2);
    }

    /** Scales and moves the piece's photo as little as needed to cover its area again. */
    private void cover(PuzzlePiece piece) {
        RectF box = box(piece), img = new RectF(0, 0, piece.bitmap.getWidth(), piece.bitmap.getHeight());
        piece.matrix.mapRect(img);
        float scale = Math.max(box.width() / img.width(), box.height() / img.height());
        if (scale > 1) {
            piece.matrix.postScale(scale, scale, box.centerX(), box.centerY());
            img.set(0, 0, piece.bitmap.getWidth(), piece.bitmap.getHeight());
            piece.matrix.mapRect(img);
        }
        float dx = img.left > box.left ? box.left - img.left : img.right < box.right ? box.right - img.right : 0;
        float dy = img.top > box.top ? box.top - img.top : img.bottom < box.bottom ? box.bottom - img.bottom : 0;
        piece.matrix.postTranslate(dx, dy);
    }

    /** The outline of area i inset by pad on every side. */
    private Path path(int i, float pad) {
        float[] p = layout.area(i, bounds);
        if (pad > 0) p = inset(p, pad);
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int k = 2; k < 8; k += 2) path.lineTo(p[k], p[k + 1]);
        path.close();
        return path;
    }

    /** Moves each edge of the quadrilateral inward by pad and returns the new corners. */
    private static float[] inset(float[] p, float pad) {
        float cx = (p[0] + p[2] + p[4] + p[6]) / 4, cy = (p[1] + p[3] + p[5] + p[7]) / 4;
        float[] e = new float[16];
        for (int k = 0; k < 4; k++) {
            float x = p[2 * k], y = p[2 * k + 1], dx = p[(2 * k + 2) % 8] - x, dy = p[(2 * k + 3) % 8] - y;
            float len = (float) Math.hypot(dx, dy), nx = -dy / len * pad, ny = dx / len * pad;
            if (nx * (cx - x) + ny * (cy - y) < 0) {
                nx = -nx;
                ny = -ny;
            }
            e[4 * k] = x + nx;
            e[4 * k + 1] = y + ny;
            e[4 * k + 2] = dx;
            e[4 * k + 3] = dy;
        }
        float[] r = new float[8];
        for (int k = 0; k < 4; k++) {
            int a = 4 * ((k + 3) % 4), b = 4 * k;
            float t = ((e[b] - e[a]) * e[b + 3] - (e[b + 1] - e[a + 1]) * e[b + 2])
                    / (e[a + 2] * e[b + 3] - e[a + 3] * e[b + 2]);
            r[2 * k] = e[a] + t * e[a + 2];
            r[2 * k + 1] = e[a + 1] + t * e[a + 3];
        }
        return r;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener onPieceSelectedListener) {
        this.onPieceSelectedListener = onPieceSelectedListener;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setSelectedLineColor(int selectedLineColor) {
        this.selectedLineColor = selectedLineColor;
        invalidate();
    }

    /** The handle bars belong to dragging the lines, which this stand-in leaves out. */
    public void setHandleBarColor(int handleBarColor) {
    }

    /** Changes are shown at once; there is nothing to animate. */
    public void setAnimateDuration(int duration) {
    }

    /** The gap between each piece and its area's edges. */
    public void setPiecePadding(float piecePadding) {
        this.piecePadding = piecePadding;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    /** The radius of the pieces' rounded corners. */
    public void setPieceRadian(float pieceRadian) {
        this.pieceRadian = pieceRadian;
        piecePaint.setPathEffect(pieceRadian > 0 ? new CornerPathEffect(pieceRadian) : null);
        invalidate();
    }
}
