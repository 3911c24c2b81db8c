/*
 * Fragment for one sticker category tab in the editor. onCreateView shows either the sticker grid
 * or the lin_unloack panel, depending on isavilable and on whether update() has already been
 * called. Tapping the panel opens StickerStoreActiviry with the category title, image and sticker
 * list, then tells Stickerinterface which tab position was tapped. Sticker taps arrive from
 * StickerAdapter through onStickerItemClick and go to the same Stickerinterface, which the host
 * sets with setStickerinterface.
 */
package com.torsano.photomaker.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.R;
import com.torsano.photomaker.activity.StickerStoreActiviry;
import com.torsano.photomaker.model.Sticker;

import java.util.ArrayList;
import java.util.List;

public class FragmentTab extends Fragment implements StickerAdapter.StickerClick {
    Stickerinterface stickerinterface;
    String title,categoryimage;
    LinearLayout lin_unloack;

    RecyclerView mRecyclerView;
    /**
     * When isavilable is true the lin_unloack panel is shown and the grid hidden. Once update()
     * sets isstickerupdate, that flag overrides isavilable whenever the view is created again.
     */
    boolean isavilable, isstickerupdate = false;
    List<Sticker> stickerList;
    /**
     * The fragment manager re-creates a restored tab with this: an empty category behind its
     * unlock panel.
     */
    public FragmentTab() {
        // Delegates with position 0, an empty list, isavilable true and a null title and image, so
        // the panel is shown and the store intent carries null title extras.
        this(0, new ArrayList<Sticker>(), true, null, null);
    }

    public FragmentTab(int fragposition,List<Sticker> stickerList, boolean isavilable,String title, String categoryimage) {
        this.stickerList=stickerList;
        this.isavilable=isavilable;
        this.title=title;
        this.categoryimage=categoryimage;
        // fragposition is declared below with initializer 0. Field initializers run before the
        // rest of the constructor body, so this assignment is the value that sticks.
        this.fragposition = fragposition;
    }

    int fragposition = 0;
    public void setStickerinterface(Stickerinterface stickerinterface) {
        this.stickerinterface = stickerinterface;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_tab,container,false);
        lin_unloack = view.findViewById(R.id.lin_unloack);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        // After update(), a recreated view skips the isavilable check and shows the grid directly.
        if (isstickerupdate) {
            lin_unloack.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            if (!isavilable){
                lin_unloack.setVisibility(View.GONE);


                mRecyclerView.setVisibility(View.VISIBLE);

                // Vertical grid with 4 columns.
                GridLayoutManager  manager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(manager);

                StickerAdapter stickerAdapter = new StickerAdapter(getContext(), FragmentTab.this, stickerList);
                mRecyclerView.setAdapter(stickerAdapter);

            }else {
                mRecyclerView.setVisibility(View.GONE);
                lin_unloack.setVisibility(View.VISIBLE);

            }
        }

        lin_unloack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), StickerStoreActiviry.class);
                i.putExtra("title", title);
                i.putExtra("titleImage", categoryimage);
                // The cast requires the list to be an ArrayList at runtime, and Sticker must be
                // Parcelable for the extra to be written.
                i.putParcelableArrayListExtra("StickerList", (ArrayList<? extends Parcelable>) stickerList);
                i.putExtra("isfromeEditscreen",true);
                i.putExtra("fragmentposition",fragposition);
                startActivity(i);
                if (stickerinterface!=null){
                    // Called right after startActivity, so the host learns which tab was tapped
                    // while the store opens.
                    stickerinterface.onFragmentFreeClick(fragposition);
                }
            }
        });

        // Runs on every branch, so the grid always gets a 4-column layout and a StickerAdapter
        // over stickerList, even while it is hidden behind the panel.
        GridLayoutManager  manager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        StickerAdapter stickerAdapter = new StickerAdapter(getContext(), FragmentTab.this, stickerList);
        mRecyclerView.setAdapter(stickerAdapter);
        return view;
    }

    /**
     * Touches the views directly, so it may only be called after onCreateView. The flag keeps the
     * grid visible if the view is created again.
     */
    public void update() {
        isstickerupdate = true;
        lin_unloack.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStickerItemClick(String imgURL, int pos) {
        // The null check lets the fragment work without a host listener; taps are dropped in that
        // case.
        if (stickerinterface != null) {
            stickerinterface.onStickerClk(imgURL, pos);
        }
    }

    public interface Stickerinterface {
        void onStickerClk(String imageurl,int position);
        void onFragmentFreeClick(int postion);
    }
}
