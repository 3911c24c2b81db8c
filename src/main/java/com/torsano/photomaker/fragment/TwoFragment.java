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
 * Shows a grid of collage layouts for 3 photos, four per row. A tap opens the photo picker for
 * 3 photos with the layout's type, piece count and theme id.
 */
public class TwoFragment extends Fragment {

    public RecyclerView recycler_data;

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
        adapter.refreshData(PuzzleUtils.getPuzzleLayouts(3), null);

        adapter.setOnItemClickListener(new PuzzleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PuzzleLayout layout, int index, int selectedDegrees) {
                MediaUtils.posKey = "gallery";
                MediaUtils.spanCount = 3;
                MediaUtils.albumFolder = "Collage";
                Intent intent = new Intent(getActivity(), CollageGalleryActivity.class);
                intent.putExtra("type", layout instanceof SlantPuzzleLayout ? 0 : 1);
                intent.putExtra("piece_size", layout.getAreaCount());
                intent.putExtra("theme_id", index);
                startActivity(intent);
            }
        });
    }
}
