/*
 * Lists magazine categories as image tiles. Each row loads the getCategoryImg value of its
 * MagazineList entry into img_sticker through Glide. Taps go to OnMagazineClick with the holder's
 * current adapter position, and the receiver maps that index back into the list it passed in.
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
import com.torsano.photomaker.model.MagazineList;

import java.util.List;

public class CategoryMagazineAdapter extends RecyclerView.Adapter<CategoryMagazineAdapter.ViewHolder> {

    Context context;
    OnMagazineClick onMagazineClick;
    List<MagazineList> magazineLists;
    public CategoryMagazineAdapter(Context context, List<MagazineList> magazineLists, OnMagazineClick onMagazineClick) {
        this.context=context;
        this.onMagazineClick=onMagazineClick;
        this.magazineLists=magazineLists;
    }

    @NonNull
    @Override
    public CategoryMagazineAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row_item layout must contain an ImageView with id img_sticker, which the ViewHolder
        // looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.row_item,parent,false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull final CategoryMagazineAdapter.ViewHolder holder, final int position) {



        // Glide loads asynchronously and replaces any earlier request on the same view when a
        // holder is rebound.
        Glide.with(context).load(magazineLists.get(position).getCategoryImg()).into((holder).img_sticker);


    }

    @Override
    public int getItemCount() {
        return magazineLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView img_sticker;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_sticker = itemView.findViewById(R.id.img_sticker);
            // One listener is set per holder when it is created, not on every bind. The position
            // is looked up when the tap happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onMagazineClick != null) {
                        onMagazineClick.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }

    public interface OnMagazineClick {
        void onItemClick(int position);
    }
}
