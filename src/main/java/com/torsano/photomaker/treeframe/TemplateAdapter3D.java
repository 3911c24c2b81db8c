/*
 * Shows one drawable thumbnail per entry of the array given to the constructor. A tap reports the
 * entry's position through the TemplateClickListener set later, if there is one.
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
import com.torsano.photomaker.treeframe.extra.TemplateClickListener;

/**
 * Row of template previews. A tap reports the template's position, which is its index in the
 * template layout list of the same photo count.
 */
public class TemplateAdapter3D extends RecyclerView.Adapter<TemplateAdapter3D.ViewHolder> {
    Context context;
    int[] thumbs;
    TemplateClickListener templateClickListener;

    /**
     * The array is kept as given, and its order defines the reported positions, so it must line up
     * with the template layout list for that photo count.
     */
    public TemplateAdapter3D(Context context, int[] thumbs) {
        this.context = context;
        this.thumbs = thumbs;
    }

    public void setOnTemplateClickListener(TemplateClickListener templateClickListener) {
        this.templateClickListener = templateClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tree_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each entry is a drawable resource id.
        holder.imgThumb.setImageResource(thumbs[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before setOnTemplateClickListener is called, or after it is given null, are
                // ignored.
                if (templateClickListener != null) {
                    templateClickListener.onTemplateSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbs.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.img_template);
        }
    }
}
