/*
 * Shows created images from a list of path strings that Glide loads, and sends a tapped item's
 * position to CreationClick. The click listener is set again on every bind with that bind's
 * position.
 */
package com.torsano.photomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;

import java.util.ArrayList;

public class PhotoCreationAdapter extends RecyclerView.Adapter<PhotoCreationAdapter.ViewHolder> {
    /**
     * onCreateViewHolder sets this to the freshly inflated row just before it builds the holder.
     * ViewHolder's field initializer reads it, so the lookup finds img_custome in that same row.
     */
    View view;
    Context context;
    CreationClick creationClick;
    public ArrayList<String> createdImageList;

    public PhotoCreationAdapter(Context context, CreationClick creationClick, ArrayList<String> createdImageList) {
        this.context = context;
        this.creationClick = creationClick;
        this.createdImageList = createdImageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(context).inflate(R.layout.photo_item_gallery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Glide.with(context).load(createdImageList.get(position)).into(holder.img_custome);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no listener was given. The position is the one captured at
                // bind time.
                if (creationClick != null)
                    creationClick.onCreationItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return createdImageList.size();
    }

    public interface CreationClick {
        void onCreationItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView) and read the adapter's view field, which at
         * that moment is the same view as itemView.
         */
        public ImageView img_custome = view.findViewById(R.id.img_custome);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
