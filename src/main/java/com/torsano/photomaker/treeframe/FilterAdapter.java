/*
 * Adapter for a row of filter previews. The constructor scales the editor's original photo once
 * into a thumbnail 96 pixels wide. Each bind renders that thumbnail through a new
 * GpuFilterRenderer set to the filter at the same index of FilterList.Types.types. That list's
 * size is the item count, and a tap passes the position to the listener from setFilterListener.
 */
package com.torsano.photomaker.treeframe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.R;
import com.torsano.photomaker.activity.ImageEditorActivity;
import com.torsano.photomaker.interfaces.FilterClickListener;
import com.torsano.photomaker.treeframe.extra.FilterFactory;
import com.torsano.photomaker.treeframe.extra.FilterList;
import com.torsano.photomaker.treeframe.gpu.GpuFilterRenderer;

/**
 * Row of the filters of FilterList.Types.types, each previewed on a small copy of the editor's
 * photo. A tap reports the filter's index.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    Context context;
    FilterClickListener filterListener;
    /**
     * The editor's original photo scaled down to preview width.
     */
    Bitmap thumb;

    public FilterAdapter(Context context, Activity activity) {
        this.context = context;
        // The activity must be an ImageEditorActivity whose originalBitmap is already set.
        Bitmap photo = ((ImageEditorActivity) activity).originalBitmap;
        // Keeps the aspect ratio: a 1200×900 photo gives a 96×72 thumbnail, and integer division
        // rounds the height down.
        thumb = Bitmap.createScaledBitmap(photo, 96, 96 * photo.getHeight() / photo.getWidth(), true);
    }

    public void setFilterListener(FilterClickListener filterListener) {
        this.filterListener = filterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tree_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A new renderer and a new render on every bind, so each row filters the thumbnail again
        // when it is rebound.
        GpuFilterRenderer renderer = new GpuFilterRenderer(context);
        renderer.setFilter(FilterFactory.create(context, FilterList.Types.types.get(position)));
        holder.imgFilter.setImageBitmap(renderer.render(thumb));
        // The label is the filter type's string form.
        holder.txtName.setText(String.valueOf(FilterList.Types.types.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set are ignored.
                if (filterListener != null) {
                    filterListener.onFilterClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return FilterList.Types.types.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgFilter;
        public TextView txtName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgFilter = itemView.findViewById(R.id.img_filter);
            txtName = itemView.findViewById(R.id.txt_filter_name);
        }
    }
}
