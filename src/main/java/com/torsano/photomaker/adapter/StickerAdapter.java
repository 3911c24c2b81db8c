/*
 * Shows sticker thumbnails loaded by URL with Glide, using the app logo as a placeholder until
 * each image arrives. A tap reports the sticker's image URL and its position to the StickerClick
 * callback. When that callback is null, taps do nothing.
 */
package com.torsano.photomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;
import com.torsano.photomaker.model.Sticker;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    Context context;
    /**
     * Holds only the most recently inflated row view, because each onCreateViewHolder call
     * overwrites it.
     */
    View view;
    StickerClick stickerClick;
    List<Sticker> stickerList;

    public StickerAdapter(Context context, StickerClick stickerClick, List<Sticker> stickerList) {
        this.context = context;
        this.stickerClick = stickerClick;
        this.stickerList = stickerList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.item_sticker_view_store, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        Glide.with(context)
                .load(stickerList.get(position).getStickerImgUrl())
                .placeholder(R.drawable.logo)
                .into(holder.img_stick);

        // Each bind replaces the previous listener and captures this bind's position, so the URL
        // and index a tap reports match the data as of the row's last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerClick != null) {
                    stickerClick.onStickerItemClick(stickerList.get(position).getStickerImgUrl(), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    public interface StickerClick {
        void onStickerItemClick(String imgUrl, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_stick;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            img_stick = itemView.findViewById(R.id.img_stick);
        }
    }
}
