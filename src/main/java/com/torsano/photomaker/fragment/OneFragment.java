/*
 * Presents puzzle layouts in a four-column grid and opens the collage gallery for a tapped layout.
 * onViewCreated feeds a PuzzleAdapter with PuzzleUtils.getPuzzleLayouts(2) and registers a click
 * listener. The listener sets static MediaUtils fields and starts CollageGalleryActivity, passing
 * the layout's kind, area count and theme id as extras.
 */
package com.torsano.photomaker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.R;
import com.torsano.photomaker.activity.CollageGalleryActivity;
import com.torsano.photomaker.extra.MediaUtils;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

public class OneFragment extends Fragment {

    /**
     * No arguments bundle is attached, so onCreate leaves title null and count 0 unless a caller
     * sets arguments itself.
     */
    public static OneFragment newInstance() {
        OneFragment fragment = new OneFragment();
        return fragment;
    }

    private String title;
    public Context context;
    private int count;
    public RecyclerView recycler_data;

    public OneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("someTitle");
            // count defaults to 0 when "someInt" is missing from the bundle.
            count = getArguments().getInt("someInt", 0);
        }
    }

    View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_first, container, false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_data = view.findViewById(R.id.recycler_data);
        recycler_data.setLayoutManager(new GridLayoutManager(getContext(), 4));
        PuzzleAdapter adapter = new PuzzleAdapter();
        recycler_data.setAdapter(adapter);
        adapter.refreshData(PuzzleUtils.getPuzzleLayouts(2), null);

        adapter.setOnItemClickListener(new PuzzleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PuzzleLayout layout, int themeId, int position) {
                // These shared static fields are overwritten on each tap; EightFragment,
                // FiveFragment and FourFragment set the same keys to 9, 6 and 5. spanCount 2
                // matches the getPuzzleLayouts(2) call.
                MediaUtils.posKey = "gallery";
                MediaUtils.spanCount = 2;
                MediaUtils.albumFolder = "Collage";
                Intent intent = new Intent(getActivity(), CollageGalleryActivity.class);
                // Slant layouts send type 0 and all others type 1. Example: a straight layout with
                // two areas sends type 1 and piece_size 2.
                if (layout instanceof SlantPuzzleLayout) {
                    intent.putExtra("type", 0);
                } else {
                    intent.putExtra("type", 1);
                }
                intent.putExtra("piece_size", layout.getAreaCount());
                intent.putExtra("theme_id", themeId);
                startActivity(intent);

            }

        });
    }
}
