package com.torsano.photomaker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.R;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists small previews of collage layouts; a tap reports the layout, its theme id and its
 * position in the list.
 */
public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.PuzzleViewHolder> {

    /** Told which layout preview was tapped. */
    public interface OnItemClickListener {
        void onItemClick(PuzzleLayout layout, int themeId, int position);
    }

    private List<PuzzleLayout> layoutData = new ArrayList<>();
    private List<Bitmap> bitmapData;
    private OnItemClickListener onItemClickListener;

    public PuzzleAdapter() {
    }

    /** The items are inflated from their list's context, so the context is not kept. */
    public PuzzleAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Shows these layouts, filled with the bitmaps, or as bare shapes when bitmaps is null. */
    public void refreshData(List<PuzzleLayout> layoutData, List<Bitmap> bitmapData) {
        this.layoutData = layoutData;
        this.bitmapData = bitmapData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PuzzleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false);
        return new PuzzleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PuzzleViewHolder holder, int position) {
        final PuzzleLayout layout = layoutData.get(position);
        holder.puzzleView.setPuzzleLayout(layout);
        if (bitmapData != null) holder.puzzleView.addPieces(bitmapData);
        // The theme id counts the layouts of the same type before this one.
        int themeId = 0;
        for (int i = 0; i < position; i++) {
            if (layoutData.get(i).getClass() == layout.getClass()) themeId++;
        }
        final int theme = themeId;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(layout, theme, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return layoutData.size();
    }

    static class PuzzleViewHolder extends RecyclerView.ViewHolder {
        SquarePuzzleView puzzleView;

        PuzzleViewHolder(View itemView) {
            super(itemView);
            puzzleView = itemView.findViewById(R.id.puzzle);
            puzzleView.setNeedDrawLine(true);
            puzzleView.setNeedDrawOuterLine(true);
            puzzleView.setLineSize(3);
            puzzleView.setLineColor(itemView.getResources().getColor(R.color.colorMain));
        }
    }
}
