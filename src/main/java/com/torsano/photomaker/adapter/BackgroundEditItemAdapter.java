/*
 * Shows the stickers of one background category as image-only tiles in a RecyclerView. One
 * isavilable flag from the constructor applies to every row and decides whether the txt_pro label
 * is shown, while the name label is always hidden. Tapping a tile passes that sticker's image URL,
 * not its position, to OnBackgroundEditClick.
 */
package com.torsano.photomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;
import com.torsano.photomaker.model.Sticker;

import java.util.List;

public class BackgroundEditItemAdapter extends RecyclerView.Adapter<BackgroundEditItemAdapter.ViewHolder> {
    Context context;
    List<Sticker> stickerCatergoryItemList;
    OnBackgroundEditClick onBackgroundEditClick;
    /**
     * Set once by the constructor and shared by all rows, unlike the per-row check in
     * BackgroundEditAdapter.
     */
    boolean isavilable=true;
    View view;

    public BackgroundEditItemAdapter(Context context, List<Sticker> stickerCatergoryItemList, OnBackgroundEditClick onBackgroundEditClick, boolean isavilable) {
        this.context=context;
        this.stickerCatergoryItemList=stickerCatergoryItemList;
        this.onBackgroundEditClick=onBackgroundEditClick;
        this.isavilable= isavilable;
    }

    @NonNull
    @Override
    public BackgroundEditItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Uses the same item_bg_color row layout as BackgroundEditAdapter, which is why txt_name
        // has to be hidden in onBindViewHolder.
        view = LayoutInflater.from(context).inflate(R.layout.item_bg_color,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundEditItemAdapter.ViewHolder holder, final int position) {
        if (!isavilable){
            holder.txt_pro.setVisibility(View.GONE);
        }else {
            holder.txt_pro.setVisibility(View.VISIBLE);
        }

        // The layout carries a name field, but these tiles show only the image.
        holder.txt_name.setVisibility(View.GONE);

        Glide.with(context).load(stickerCatergoryItemList.get(position).getStickerImgUrl()).into(holder.img_view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBackgroundEditClick!=null){
                    // The URL is read from the list at click time, using the position captured
                    // when the row was bound.
                    String URL = stickerCatergoryItemList.get(position).getStickerImgUrl();
                    onBackgroundEditClick.onBackgroundEditItemClick(URL);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return stickerCatergoryItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txt_name,txt_pro;
        ImageView img_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_pro  = itemView.findViewById(R.id.txt_pro);
            txt_name = itemView.findViewById(R.id.txt_name);
            img_view  = itemView.findViewById(R.id.img_view);
        }
    }

    /**
     * Callback that receives the chosen sticker's image URL.
     */
    public interface  OnBackgroundEditClick{
        void onBackgroundEditItemClick(String URL);
    }
}
