/*
 * Shows a grid of GalleryImage thumbnails, each with a check mark that a click toggles. The
 * checked paths live in the static uri_list: binding reads it to draw the marks and clicks update
 * it, so other code can read the selection through the class. After each toggle, the
 * OnGallerySubListClick callback, if one is set, is told whether the item was added or removed and
 * at which position.
 */
package com.torsano.photomaker.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;
import com.torsano.photomaker.model.GalleryImage;

import java.util.ArrayList;
import java.util.List;

public class GallerySubListAdapter extends RecyclerView.Adapter<GallerySubListAdapter.ViewHolder> {

    /**
     * The paths of the checked cells. Static, and each constructor replaces it with a new empty
     * list. A new adapter therefore drops whatever the previous one held.
     */
    public static ArrayList<String> uri_list;

    public static ArrayList<Uri> Glob_uri_list = new ArrayList<>();

    Context context;

    /**
     * May be null; the click handler checks before calling it.
     */
    OnGallerySubListClick onGallerySubListClick;

    public List<GalleryImage> list;
    public View view;

    public int selectedPosition = -1;

    public GallerySubListAdapter(Context context, List<GalleryImage> list, OnGallerySubListClick onGallerySubListClick) {
        this.context = context;
        this.list = list;
        this.uri_list = new ArrayList<>();
        this.onGallerySubListClick = onGallerySubListClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(context).inflate(R.layout.photo_item_custome, parent, false);
        return new ViewHolder(view);
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Without the permission no image is requested and the cell keeps its previous picture,
        // but the check mark below is still set.
        if (checkPermission()){
            Glide.with(context).load(list.get(position).uri).placeholder(R.drawable.picmix2).into(holder.img_custome);
        }
        // A cell is bound checked when its path is in uri_list, so the mark survives scrolling
        // away and back.
        holder.img_click.setVisibility(uri_list.contains(list.get(position).uri) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnGallerySubListClick {
        /**
         * add is true when the item was just checked and false when it was just unchecked.
         */
        void onGallerySubListItemClick(boolean add, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_custome, img_click;

        public ViewHolder(View itemView) {
            super(itemView);
            this.img_custome = itemView.findViewById(R.id.img_custome);
            this.img_click = itemView.findViewById(R.id.img_click);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean add;
                    // The mark's visibility is the toggle state: visible means checked, so this
                    // click unchecks. It agrees with uri_list because binding takes the visibility
                    // from that list.
                    if (img_click.getVisibility() == View.VISIBLE) {
                        add = false;
                        img_click.setVisibility(View.GONE);
                        // remove(Object) matches by equals and drops one equal path string.
                        uri_list.remove(list.get(getAdapterPosition()).uri);
                    } else {
                        add = true;
                        img_click.setVisibility(View.VISIBLE);
                        uri_list.add(list.get(getAdapterPosition()).uri);
                    }
                    if (onGallerySubListClick != null) {
                        // The position is read again at click time, so the callback gets the
                        // item's current place in list.
                        onGallerySubListClick.onGallerySubListItemClick(add, getAdapterPosition());
                    }
                }
            });
        }
    }
}
