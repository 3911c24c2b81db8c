package com.torsano.photomaker;

import android.content.Intent;

import com.torsano.photomaker.activity.TreeFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpTreeShots {
    @Test
    public void mask() {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        android.graphics.Paint m = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        m.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        int save = c.saveLayer(0, 0, 40, 40, null);
        c.drawColor(0xffff0000);
        c.drawOval(0, 0, 40, 40, m);
        c.restoreToCount(save);
        android.graphics.Bitmap b2 = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c2 = new android.graphics.Canvas(b2);
        android.graphics.Path path = new android.graphics.Path();
        path.addOval(0, 0, 40, 40, android.graphics.Path.Direction.CW);
        c2.clipPath(path);
        c2.drawColor(0xffff0000);
        System.out.println("CLIP corner=" + Integer.toHexString(b2.getPixel(1, 1)) + " mid=" + Integer.toHexString(b2.getPixel(20, 20)));
        android.graphics.Bitmap b3 = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c3 = new android.graphics.Canvas(b3);
        c3.drawColor(0xffff0000);
        c3.drawOval(0, 0, 40, 40, m);
        System.out.println("NOLAYER corner=" + Integer.toHexString(b3.getPixel(1, 1)) + " mid=" + Integer.toHexString(b3.getPixel(20, 20)));
        System.out.println("MASK corner=" + Integer.toHexString(b.getPixel(1, 1)) + " mid=" + Integer.toHexString(b.getPixel(20, 20)));
    }

    @Test
    public void shots() throws Exception {
        AppRun.serve();
        AppRun.grantStorage();
        File dir = AppRun.putImages("shots", 9);
        for (int count : new int[]{2, 9}) {
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < count; i++) paths.add(new File(dir, "photo" + i + ".jpg").getPath());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreeFrameActivity.class);
            intent.putStringArrayListExtra("key_list_path", paths);
            TreeFrameActivity tree = AppRun.launch(intent);
            AppRun.waitFor(() -> tree.collageBitmaps != null);
            AppRun.idle(500);
            AppRun.screenshot(tree, "tmp_tree_" + count + "_1");
            tree.onTemplateSelected(1);
            AppRun.idle(500);
            AppRun.screenshot(tree, "tmp_tree_" + count + "_2");
            android.view.View p = tree.findViewById(R.id.iv_Image1);
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(p.getWidth(), p.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            p.draw(new android.graphics.Canvas(b));
            System.out.println("PORTER " + p.getClass() + " corner=" + Integer.toHexString(b.getPixel(1, 1)) + " mid=" + Integer.toHexString(b.getPixel(p.getWidth() / 2, p.getHeight() / 2)));
        }
    }
}
