/*
 * Horizontal strip of gallery images. Each row loads a GalleryImage uri through Glide with a
 * placeholder, and its close icon reports the row position to OnHorizontalList. UpdateList swaps
 * in a new list and refreshes every row, so the caller must call it after replacing the list.
 */
package com.torsano.photomaker.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;
import com.torsano.photomaker.model.GalleryImage;

import java.util.List;

public class GalleryHorizontalListAdapter extends RecyclerView.Adapter<GalleryHorizontalListAdapter.ViewHolder> {
    public List<GalleryImage> imag_list;
    Context context;
    View view;
    OnHorizontalList onHorizontalList;

    public void UpdateList(List<GalleryImage> list) {
        this.imag_list = list;
        // notifyDataSetChanged rebinds every visible row without item animations, which fits a
        // wholesale list replacement.
        notifyDataSetChanged();
    }

    public GalleryHorizontalListAdapter(List<GalleryImage> imag_list, Context context,OnHorizontalList onHorizontalList) {
        this.imag_list = imag_list;
        this.context = context;
        this.onHorizontalList=onHorizontalList;
    }

    @NonNull
    @Override
    public GalleryHorizontalListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         view =  LayoutInflater.from(context).inflate(R.layout.item_horizontal,parent,false);
        return new GalleryHorizontalListAdapter.ViewHolder(view);
    }


    /**
     * Checked on every bind, so the strip follows a permission that is granted or revoked while it
     * is showing.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryHorizontalListAdapter.ViewHolder holder, int position) {
        // Without the permission Glide is not called and the ImageView is left untouched.
        if (checkPermission()) {
            // The uri is converted to its string form before it is handed to Glide.
            Glide.with(context).load(imag_list.get(position).uri.toString()).placeholder(R.drawable.picmix2).into(holder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        return imag_list.size();
    }

    public class ViewHolder   extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public  ImageView imageView_close;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = view.findViewById(R.id.imageView);
            imageView_close = view.findViewById(R.id.imageView_close);

            imageView_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if (onHorizontalList!=null){
                    // The position is read at click time, so after an item is removed and
                    // UpdateList is called, later taps line up with the new list.
                    onHorizontalList.onHorizontalItemClick(getAdapterPosition());
                }
                }
            });
        }
    }
    /**
     * Callback for the close icon; it receives the adapter position of the row.
     */
    public interface OnHorizontalList{
        void onHorizontalItemClick(int position);
    }
}
