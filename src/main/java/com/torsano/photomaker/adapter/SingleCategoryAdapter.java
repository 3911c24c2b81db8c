/*
 * Shows magazine images in a RecyclerView, each with an overlay icon that tells whether a PNG copy
 * already exists in the Megazin folder of external storage. The list passed to the constructor is
 * kept and used directly, and updateList appends into that same list before redrawing every row.
 * Each holder sends taps to the callback with its adapter position.
 */
package com.torsano.photomaker.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;
import com.torsano.photomaker.model.MagazineDatum;

import java.io.File;
import java.util.List;

public class SingleCategoryAdapter extends RecyclerView.Adapter<SingleCategoryAdapter.ViewHolder> {
    List<MagazineDatum> magazineDatumList;
    Context context;
    OnSingleCatergoryClick onSingleCatergoryClick;

    /**
     * Appends rather than replaces, so calling it twice with the same page adds the rows twice.
     * notifyDataSetChanged rebinds every row, not only the new range.
     */
    public void updateList(List<MagazineDatum> magazineData) {
        magazineDatumList.addAll(magazineData);
        notifyDataSetChanged();
    }

    public SingleCategoryAdapter(Context context, List<MagazineDatum> magazineDatumList, OnSingleCatergoryClick onSingleCatergoryClick) {
        this.context = context;
        this.onSingleCatergoryClick = onSingleCatergoryClick;
        this.magazineDatumList = magazineDatumList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_data, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A saved copy of the image means it has already been downloaded
        File file = new File(Environment.getExternalStorageDirectory() + "/Megazin/" + magazineDatumList.get(position).getImgName() + ".png");
        // The file check runs on every bind, so a file saved after the last bind switches the icon
        // to the done image once the row is bound again.
        if (file.exists()) {
            Glide.with(context).load(R.drawable.done23).into(holder.img_view_download);
        } else {
            Glide.with(context).load(R.drawable.download23).into(holder.img_view_download);

        }

        Glide.with(context).load(magazineDatumList.get(position).getImgUrlJpg()).into(holder.img_view);
    }

    @Override
    public int getItemCount() {
        return magazineDatumList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_view, img_view_download;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            img_view = itemView.findViewById(R.id.img_view);
            img_view_download = itemView.findViewById(R.id.img_view_download);

            // The listener is attached only if a callback existed when the holder was created.
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed
            // before the tap is handled.
            if (onSingleCatergoryClick != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSingleCatergoryClick.onSingleCategoryItemClick(getAdapterPosition());
                    }
                });
            }

        }
    }

    public interface OnSingleCatergoryClick {
        void onSingleCategoryItemClick(int pos);
    }
}
