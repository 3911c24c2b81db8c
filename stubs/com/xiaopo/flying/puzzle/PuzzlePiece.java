package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;

/**
 * Stand-in for the puzzle library's PuzzlePiece: one photo shown in one area of a PuzzleView,
 * placed there by its matrix.
 */
public class PuzzlePiece {

    /** The index of the area it fills. */
    final int index;
    Bitmap bitmap;
    BitmapShader shader;
    final Matrix matrix = new Matrix();

    PuzzlePiece(int index, Bitmap bitmap) {
        this.index = index;
        setBitmap(bitmap);
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }
}
