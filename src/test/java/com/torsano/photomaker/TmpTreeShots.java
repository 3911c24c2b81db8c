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
    public void shots() throws Exception {
        AppRun.serve();
        AppRun.grantStorage();
        File dir = AppRun.putImages("shots", 9);
        for (int count : new int[]{2, 5, 9}) {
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
        }
    }
}
