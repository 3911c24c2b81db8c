/*
 * Fetches an app list from Glob.Service_Link with Volley and parses its "data" array into
 * InterAdsModel objects with Gson. The result is stored in Glob.Big_native and shown in a
 * three-column grid. Both the success and the error callbacks end in show(). A failed request or
 * an unparsable body therefore still shows whatever Glob.Big_native already held, or an empty
 * grid.
 */
package com.torsano.photomaker.market;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsano.photomaker.Glob;
import com.torsano.photomaker.R;
import com.torsano.photomaker.adapter.InterAdsRecyclerViewAdpater;
import com.torsano.photomaker.model.InterAdsModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Home's "more" icon: the app list of Glob.Service_Link, kept in Glob.Big_native; a tap opens an
 * app's store page.
 */
public class MarketActivity extends AppCompatActivity {
    RecyclerView recycler_apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        recycler_apps = findViewById(R.id.recycler_apps);
        recycler_apps.setLayoutManager(new GridLayoutManager(this, 3));
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, Glob.Service_Link, response -> {
            try {
                // The body must be a JSON object holding a "data" array. The array is turned back
                // into text so Gson can map it onto the model list.
                String data = new JSONObject(response).getJSONArray("data").toString();
                // The TypeToken subclass carries the generic ArrayList<InterAdsModel> type that
                // Gson needs at run time.
                Glob.Big_native = new Gson().fromJson(data, new TypeToken<ArrayList<InterAdsModel>>() {
                }.getType());
            } catch (JSONException e) {
                // On a JSONException, Glob.Big_native keeps its earlier value.
                e.printStackTrace();
            }
            show();
        }, error -> show()));
    }

    /** Shows the apps of Glob.Big_native. */
    private void show() {
        // Glob.Big_native can still be null here, so the adapter gets an empty list rather than
        // null.
        ArrayList<InterAdsModel> apps = Glob.Big_native != null ? Glob.Big_native : new ArrayList<>();
        recycler_apps.setAdapter(new InterAdsRecyclerViewAdpater(this, apps));
    }
}
