/*
 * Lists the sticker categories in MediaUtils.globalStickerList and places a BackgroundFragment
 * below them. A category tap first builds the intent for StickerStoreActiviry and keeps it in
 * stickerStore. It then starts TestAdActivity with request code 1000. When that gate returns,
 * onActivityResult starts the kept intent. So every gate result depends on an earlier tap having
 * set stickerStore.
 */
package com.torsano.photomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.photomaker.R;
import com.torsano.photomaker.adapter.StoreAdapter;
import com.torsano.photomaker.extra.MediaUtils;
import com.torsano.photomaker.fragment.BackgroundFragment;
import com.torsano.photomaker.model.Datum;

import java.util.ArrayList;

/**
 * Home's "see more": every sticker category home loaded, and below them the background
 * categories of BackgroundFragment.
 */
public class StoreActivity extends AppCompatActivity implements StoreAdapter.OnStoreClick {
    /**
     * The pending category intent, held from the tap until the ad gate's result arrives.
     */
    private Intent stickerStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        RecyclerView recycler = findViewById(R.id.recycler_sticker);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(new StoreAdapter(this, this, MediaUtils.globalStickerList, false));
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores it, and replacing it again would rebuild it needlessly.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_background, new BackgroundFragment()).commit();
        }
    }

    /** Opens the tapped sticker category as home does: through the ad gate, with home's extras. */
    @Override
    public void onStoreItemClick(int pos) {
        // pos indexes the same list the adapter was given, so the category matches the row tapped.
        Datum datum = MediaUtils.globalStickerList.get(pos);
        stickerStore = new Intent(this, StickerStoreActiviry.class);
        stickerStore.putExtra("title", datum.getCategoryName());
        stickerStore.putExtra("titleImage", datum.getCategoryImgUrl());
        // Gson fills List fields with an ArrayList, so this cast holds for categories parsed from
        // the server.
        stickerStore.putParcelableArrayListExtra("StickerList", (ArrayList<? extends Parcelable>) datum.getStickers());
        Intent intent = new Intent(this, TestAdActivity.class);
        intent.putExtra("where", "stickerClick");
        intent.putExtra("issplash", false);
        intent.putExtra("isexit", false);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TestAdActivity finishes with RESULT_OK on every path (close, failure, timeout, Back), so
        // only the request code is checked.
        if (requestCode == 1000) {
            startActivity(stickerStore);
        }
    }
}
