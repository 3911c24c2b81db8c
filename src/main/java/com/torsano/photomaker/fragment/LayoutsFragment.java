package com.torsano.photomaker.fragment;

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

/**
 * Shows a grid of collage layouts for photoCount() photos, four per row. A tap opens the photo
 * picker for that many photos with the layout's type, piece count and theme id. TwoFragment,
 * ThreeFragment, SixFragment and SevenFragment are its pages for 3, 4, 7 and 8 photos.
 */
public abstract class LayoutsFragment extends Fragment {

    public RecyclerView recycler_data;

    /** The number of photos this page's layouts hold. */
    protected abstract int photoCount();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_data = view.findViewById(R.id.recycler_data);
        recycler_data.setLayoutManager(new GridLayoutManager(getContext(), 4));
        PuzzleAdapter adapter = new PuzzleAdapter();
        recycler_data.setAdapter(adapter);
        adapter.refreshData(PuzzleUtils.getPuzzleLayouts(photoCount()), null);

        adapter.setOnItemClickListener(new PuzzleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PuzzleLayout layout, int themeId, int position) {
                MediaUtils.posKey = "gallery";
                MediaUtils.spanCount = photoCount();
                MediaUtils.albumFolder = "Collage";
                Intent intent = new Intent(getActivity(), CollageGalleryActivity.class);
                intent.putExtra("type", layout instanceof SlantPuzzleLayout ? 0 : 1);
                intent.putExtra("piece_size", layout.getAreaCount());
                intent.putExtra("theme_id", themeId);
                startActivity(intent);
            }
        });
    }
}
