/*
 * Fragment whose view is a four-column RecyclerView built in code over the URL list given to the
 * constructor. An inner adapter loads each URL with Glide into the item's image and passes that
 * URL to OnClickSticker on a tap.
 */
package com.torsano.photomaker.treeframe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsano.photomaker.R;

import java.util.List;

/**
 * Grid of the sticker images at the given URLs. A tap hands the sticker's URL to OnClickSticker.
 */
public class StickerFragment extends Fragment {
    List<String> urls;
    OnClickSticker onClickSticker;

    public StickerFragment(List<String> urls, OnClickSticker onClickSticker) {
        // The list is held as passed; the adapter reads it at bind and click time.
        this.urls = urls;
        this.onClickSticker = onClickSticker;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        // 4 is the span count, so the grid has four columns.
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        recyclerView.setAdapter(new StickerGridAdapter());
        return recyclerView;
    }

    private class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass because RecyclerView.ViewHolder is abstract. The layout's root
            // must be an ImageView, since onBindViewHolder casts itemView to one.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tree_sticker, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Glide is tied to the fragment, so loads follow its lifecycle, and the logo shows
            // until the image arrives.
            Glide.with(StickerFragment.this).load(urls.get(position)).placeholder(R.drawable.logo).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read at click time, using the position captured at bind.
                    onClickSticker.onclicksticker(urls.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }

    public interface OnClickSticker {
        void onclicksticker(String link);
    }
}
