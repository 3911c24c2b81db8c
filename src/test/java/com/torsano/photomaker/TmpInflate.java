package com.torsano.photomaker;

import android.app.Activity;
import android.view.LayoutInflater;

import com.torsano.photomaker.treeframe.extra.OverlayResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpInflate {
    @Test
    public void inflate() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("BEGIN");
        LayoutInflater.from(a).inflate(OverlayResources.templateLayouts2[1], null);
        LayoutInflater.from(a).inflate(OverlayResources.templateLayouts9[1], null);
        System.out.println("END");
    }
}
