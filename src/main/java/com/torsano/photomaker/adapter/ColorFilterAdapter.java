/*
 * Supplies a fixed strip of ten filter tiles, each showing the same bundled drawable, and reports
 * the tapped position to ColorFilterCLick. No data list backs the adapter, so the position alone
 * identifies a tile to the receiver.
 */
package com.torsano.photomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ColorFilterAdapter extends RecyclerView.Adapter<ColorFilterAdapter.ViewHolder> {
    Context context;
    View view;
    ColorFilterCLick colorFilterCLick;
    public ColorFilterAdapter(Context context, ColorFilterCLick colorFilterCLick) {
        this.context=context;
        this.colorFilterCLick=colorFilterCLick;
    }

    @NonNull
    @Override
    public ColorFilterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.item_filter_color,parent,false);
        return new ColorFilterAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorFilterAdapter.ViewHolder holder, final int position) {

        // The placeholder is the same resource as the image, so the tile shows it at once while
        // Glide finishes the load.
        Glide.with(context).load(R.drawable.sticker_bubble_07).placeholder(R.drawable.sticker_bubble_07).into(holder.img_view);

     holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             if (colorFilterCLick!=null){
                 // position is final so the anonymous listener can capture it. It holds the value
                 // from bind time, from 0 to 9.
                 colorFilterCLick.onColorFilterItemCLick(position);
             }
         }
     });
    }

    @Override
    public int getItemCount() {
        // Fixed count, so positions 0 to 9 always exist whatever filter data exists elsewhere.
        return 10;
    }

    public class ViewHolder  extends RecyclerView.ViewHolder{
        /**
         * These views are public, so code holding a ViewHolder can reach them directly.
         */
        public ImageView img_view;
        public
        CircleImageView circleImageBack;
        public
        TextView txtName, txtPro;
        public RelativeLayout relativeView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_view  = itemView.findViewById(R.id.img_view);
            circleImageBack = itemView.findViewById(R.id.img_view_bck);
            txtName = itemView.findViewById(R.id.txt_name);
            txtPro = itemView.findViewById(R.id.txt_pro);
            relativeView = itemView.findViewById(R.id.relview);
        }
    }

    public interface  ColorFilterCLick{
        void onColorFilterItemCLick(int position);
    }
}
