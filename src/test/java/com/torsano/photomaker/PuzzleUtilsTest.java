/*
 * For each photo count from 2 to 9, these tests compare PuzzleUtils layouts by drawing their lines
 * into 100 x 100 bitmaps with render and testing sameAs. Identity can't be used, because separate
 * calls return different instances. The first test checks area counts, the mix of slant and
 * straight kinds, repeatability, and that no two layouts of a count draw alike. The second shows
 * the layouts in a PuzzleAdapter list and clicks every item. It then feeds each reported theme id,
 * with type and area count, to getPuzzleLayout and expects the same drawing back.
 */
package com.torsano.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.fragment.PuzzleAdapter;
import com.torsano.photomaker.fragment.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the layout chooser and the editor rest on: the layouts for each photo count, and the
 * theme id the preview list reports, which the editor turns back into the chosen layout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleUtilsTest {

    /** Each count 2..9 has distinct slant and straight layouts of that many areas, the same each call. */
    @Test
    public void layoutsForEachCount() {
        // A set-up Activity serves only as the Context for the PuzzleViews that render builds.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int count = 2; count <= 9; count++) {
            List<PuzzleLayout> layouts = PuzzleUtils.getPuzzleLayouts(count);
            List<PuzzleLayout> again = PuzzleUtils.getPuzzleLayouts(count);
            boolean slant = false, straight = false;
            List<Bitmap> shapes = new ArrayList<>();
            for (int i = 0; i < layouts.size(); i++) {
                PuzzleLayout layout = layouts.get(i);
                assertEquals(count, layout.getAreaCount());
                slant |= layout instanceof SlantPuzzleLayout;
                straight |= !(layout instanceof SlantPuzzleLayout);
                // Every call must build new layout objects, yet the next check requires each pair
                // to draw identically.
                assertNotSame(layout, again.get(i));
                Bitmap shape = render(activity, layout);
                assertTrue(shape.sameAs(render(activity, again.get(i))));
                // Each new drawing is compared with every earlier one of the same count; layouts
                // of different counts are never compared.
                for (Bitmap other : shapes) assertFalse("count " + count + " repeats a layout", shape.sameAs(other));
                shapes.add(shape);
            }
            // Each count needs at least one layout of each kind.
            assertTrue(slant && straight);
        }
    }

    /** The theme id a preview tap reports, with type and area count, gives that layout again. */
    @Test
    public void tappedPreviewLeadsBackToItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object[]> taps = new ArrayList<>();
        for (int count = 2; count <= 9; count++) {
            RecyclerView list = new RecyclerView(activity);
            // A 1080 x 1920 list with four columns is used. The count check below passes only if
            // every item fits on screen, since only laid-out children can be clicked.
            list.setLayoutManager(new GridLayoutManager(activity, 4));
            PuzzleAdapter adapter = new PuzzleAdapter();
            list.setAdapter(adapter);
            adapter.refreshData(PuzzleUtils.getPuzzleLayouts(count), null);
            adapter.setOnItemClickListener(new PuzzleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PuzzleLayout layout, int themeId, int position) {
                    taps.add(new Object[]{layout, themeId, position});
                }
            });
            activity.setContentView(list);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // taps is shared by all counts, so it is emptied before this count's clicks.
            taps.clear();
            for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).performClick();
            assertEquals(adapter.getItemCount(), taps.size());
            for (int i = 0; i < taps.size(); i++) {
                PuzzleLayout layout = (PuzzleLayout) taps.get(i)[0];
                // Clicks follow child order, so the i-th tap must report adapter position i.
                assertEquals(i, taps.get(i)[2]);
                // Type 0 is passed for slant layouts and 1 for straight ones. For example, a
                // straight layout with 4 areas and theme id 2 is rebuilt by getPuzzleLayout(1, 4,
                // 2) and must draw the same lines.
                PuzzleLayout back = PuzzleUtils.getPuzzleLayout(layout instanceof SlantPuzzleLayout ? 0 : 1,
                        layout.getAreaCount(), (Integer) taps.get(i)[1]);
                assertEquals(layout.getClass(), back.getClass());
                assertTrue("count " + count + " item " + i, render(activity, layout).sameAs(render(activity, back)));
            }
        }
        // An editor started without extras (type, count and theme 0) still gets a layout.
        assertNotNull(PuzzleUtils.getPuzzleLayout(0, 0, 0));
    }

    /** The layout's lines drawn in a 100 x 100 view. */
    private static Bitmap render(Activity activity, PuzzleLayout layout) {
        PuzzleView view = new PuzzleView(activity);
        view.setPuzzleLayout(layout);
        // Lines are drawn in black and no photos are set, so layouts with different lines give
        // different bitmaps.
        view.setNeedDrawLine(true);
        view.setLineColor(Color.BLACK);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
