/*
 * Displays a list of image strings as Glide thumbnails and forwards taps to BlurClick as list
 * positions. The click listener is attached once per ViewHolder and looks up the position at click
 * time with getAdapterPosition.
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

import java.util.ArrayList;
import java.util.List;

public class BlurAdapter extends RecyclerView.Adapter<BlurAdapter.ViewHolder> {
    View view;
    Context context;
    BlurClick blurClick;
    /**
     * The empty initial list is replaced by the constructor argument, so getItemCount reflects
     * whatever list the caller passed.
     */
    List<String> PhotoList = new ArrayList<>();

    public BlurAdapter(Context context,List<String>stringList, BlurAdapter.BlurClick blurClick) {
        this.context=context;
        this.PhotoList=stringList;
        this.blurClick=blurClick;
    }

    @NonNull
    @Override
    public BlurAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         view= LayoutInflater.from(context).inflate(R.layout.item_set_color,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BlurAdapter.ViewHolder holder, int position) {

        // Each string is handed to Glide as is, so it must be a form Glide can load, such as a
        // path or URL.
        Glide.with(context).load(PhotoList.get(position)).into(holder.img_view);
    }

    @Override
    public int getItemCount() {
        return PhotoList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_view  = itemView.findViewById(R.id.img_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (blurClick!=null){
                        // getAdapterPosition gives the row the holder currently shows. A recycled
                        // holder therefore reports its new row. The value is
                        // RecyclerView.NO_POSITION (-1) while the holder is not bound to a current
                        // row.
                        blurClick.onPhotoItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
    public interface BlurClick{
        void onPhotoItemClick(int position);
    }
}
