/*
 * Adapter over OverlayResources.overlayIds. Each row binds the drawable at its position, and a tap
 * passes that position to the OnOverlay given to the constructor. The count is the array length,
 * so every position indexes the array.
 */
package com.torsano.photomaker.treeframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.R;
import com.torsano.photomaker.treeframe.extra.OverlayResources;

/**
 * Row of the overlay images of OverlayResources.overlayIds. A tap reports the overlay's index.
 */
public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.ViewHolder> {
    Context context;
    OnOverlay onOverlay;

    public OverlayAdapter(Context context, OnOverlay onOverlay) {
        this.context = context;
        this.onOverlay = onOverlay;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tree_overlay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Positions run from 0 to overlayIds.length - 1, matching getItemCount.
        holder.imgOverlay.setImageResource(OverlayResources.overlayIds[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, unlike the other listeners here, so the constructor
                // needs a non-null OnOverlay.
                onOverlay.onOverlayItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return OverlayResources.overlayIds.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgOverlay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgOverlay = itemView.findViewById(R.id.img_overlay);
        }
    }

    public interface OnOverlay {
        void onOverlayItemClick(int position);
    }
}
