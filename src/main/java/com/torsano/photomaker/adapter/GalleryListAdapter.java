/*
 * Shows one row per ImageBucket with its display name, its count and a thumbnail that Glide loads
 * from the bucket's data path. A row click sends the row's adapter position to the OnGalleryItem
 * callback. The adapter never moves selectedPosition itself, so the caller sets it and rebinds the
 * rows to move the highlight. Thumbnails load only while READ_EXTERNAL_STORAGE is granted.
 */
package com.torsano.photomaker.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;
import com.torsano.photomaker.activity.ImageBucket;

import java.util.List;

public class GalleryListAdapter extends RecyclerView.Adapter<GalleryListAdapter.ViewHolder> {

    /**
     * The row at this position is drawn in colorMain and every other row in white. It starts at 0,
     * so the first row is highlighted before any click. Only onBindViewHolder reads it, so a
     * change shows once the affected rows are rebound.
     */
    public int selectedPosition = 0;

    Context context;
    OnGalleryItem onGalleryItem;
    public List<ImageBucket> local_image_list;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    public View view;

    public GalleryListAdapter(Context context, OnGalleryItem onGalleryItem, List<ImageBucket> list) {
        this.context = context;
        this.onGalleryItem = onGalleryItem;
        this.local_image_list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(context).inflate(R.layout.list_gallery, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Checked on every bind, so a permission granted later takes effect on the next rebind.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.imgname.setText(local_image_list.get(position).bucket_display_name);
        int bsize = local_image_list.get(position).count;
        // Joining with "" turns the int count into text; setText(int) would treat the number as a
        // string resource id.
        holder.imgname_pic.setText("" + bsize);
        String imgurl = "file://" + local_image_list.get(position).data;
        if (imgurl != null) {
            // Without the permission nothing is requested, and the image view keeps whatever it
            // showed before.
            if (checkPermission()){
                Glide.with(context).load(imgurl).placeholder(R.drawable.picmix2).into(holder.ion);
            }
        } else {
            holder.ion.setImageResource(R.drawable.logo);
        }
        // Both branches set both colors, so a recycled row never keeps the highlight of the row it
        // showed before.
        if (this.selectedPosition == position) {
            holder.imgname.setTextColor(context.getResources().getColor(R.color.colorMain));
            holder.imgname_pic.setTextColor(context.getResources().getColor(R.color.colorMain));
        } else {
            holder.imgname.setTextColor(context.getResources().getColor(R.color.white));
            holder.imgname_pic.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return this.local_image_list.size();
    }

    public interface OnGalleryItem {
        void onGalleryListItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView imgname, imgname_pic;
        public ImageView ion;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ion = itemView.findViewById(R.id.ion);
            this.imgname = itemView.findViewById(R.id.imgname);
            this.imgname_pic = itemView.findViewById(R.id.imgname_pic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it stays right after items shift.
                    onGalleryItem.onGalleryListItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
