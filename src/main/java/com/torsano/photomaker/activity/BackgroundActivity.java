/*
 * Shows the list of background categories fetched from the web service. onCreate wires the views
 * and calls init, which sends a GET request only when the device is online. onResponse parses the
 * JSON reply, stores the categories in MediaUtils.globalBackgroundList and fills the RecyclerView
 * through StoreAdsAdapter, or shows the no-data view when the list is empty. A tap on a category
 * hands its name, image URL and stickers to BackgroundStoreActiviry and closes this screen.
 */
package com.torsano.photomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torsano.photomaker.Glob;
import com.torsano.photomaker.R;
import com.torsano.photomaker.adapter.StoreAdsAdapter;
import com.torsano.photomaker.extra.MediaUtils;
import com.torsano.photomaker.model.Datum;
import com.torsano.photomaker.model.Sticker;
import com.torsano.photomaker.model.StickerList;
import com.torsano.photomaker.webservice.WebCallType;
import com.torsano.photomaker.webservice.WebRequest;
import com.torsano.photomaker.webservice.WebResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundActivity extends AppCompatActivity implements StoreAdsAdapter.OnStoreClick,WebResponseListener {

    public RecyclerView rv_cat_list;
    RelativeLayout rl_nodata;
    public ImageView img_back;
    WebRequest webRequest;
    /**
     * Categories from the last parsed response; onStoreItemClick uses the adapter positions as
     * indexes into it.
     */
    List<Datum> datumList;
    Gson gson;
    public LinearLayout relative_no_internet;
    public TextView img_try_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazin_category);
        ((TextView) findViewById(R.id.txt_app_name)).setText("BACKGROUND");
        webRequest = new WebRequest(this);
        gson = new Gson();
        rl_nodata = findViewById(R.id.rl_nodata);
        rv_cat_list = findViewById(R.id.recyclerviews_data);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        rv_cat_list.setHasFixedSize(true);
        rv_cat_list.setLayoutManager(new LinearLayoutManager(BackgroundActivity.this, RecyclerView.VERTICAL, false));
        img_back = findViewById(R.id.img_back);
        relative_no_internet = findViewById(R.id.relative_no_internet);
        img_try_again = findViewById(R.id.img_try_again);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        init();
    }

    public void init() {
        // When offline, no request is sent and nothing else on screen changes.
        if (Glob.isOnline(BackgroundActivity.this)) {
            webRequest.GET_METHOD(Glob.service_patten, BackgroundActivity.this, "", WebCallType.GET_STICKER_LIST, true);
        }
    }

    @Override
    public void onResponse(Object resultObj, WebCallType webCallType) {
        // Only replies to the sticker-list call are handled; a null result or any other call type
        // is ignored.
        if (resultObj != null && webCallType == WebCallType.GET_STICKER_LIST) {
            try {
                datumList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(resultObj.toString());
                // getString throws JSONException when "status" is missing, and the catch below
                // prints it.
                String status = jsonObject.getString("status");
                System.out.println("ResponseFragment: " + resultObj.toString());
                // Any status other than "1" leaves the views untouched.
                if (status.equals("1")) {
                    // Gson maps the same JSON text onto StickerList, whose data list holds the
                    // categories.
                    StickerList categoryResult = gson.fromJson(resultObj.toString(), StickerList.class);

                    // The global list is recreated rather than appended to, so it holds only this
                    // response's categories.
                    MediaUtils.globalBackgroundList = new ArrayList<>();
                    datumList = categoryResult.getData();
                    MediaUtils.globalBackgroundList.addAll(datumList);

                    if (datumList.size() > 0) {
                        rv_cat_list.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                        rv_cat_list.setLayoutManager(new LinearLayoutManager(BackgroundActivity.this, RecyclerView.VERTICAL, false));
                        // The activity is passed twice, as context and as the OnStoreClick it
                        // implements.
                        StoreAdsAdapter storeAdsAdapter = new StoreAdsAdapter(BackgroundActivity.this,this, datumList,true);
                        storeAdsAdapter.setIsfromFragment(true);
                        rv_cat_list.setAdapter(storeAdsAdapter);
                    } else {
                        // An empty category list swaps the RecyclerView for the no-data view.
                        rv_cat_list.setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // Parse failures are only printed, and the screen keeps its current views.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request errors are ignored, which leaves the screen as it was.
     */
    @Override
    public void onError(String error) {

    }

    /**
     * position indexes datumList, the same list that was handed to the adapter. When datumList is
     * null, the next screen starts without extras. The cast checks only that the sticker list is
     * an ArrayList.
     */
    @Override
    public void onStoreItemClick(int position) {
        Intent intent = new Intent(BackgroundActivity.this, BackgroundStoreActiviry.class);

        if (datumList != null) {
            String title = datumList.get(position).getCategoryName();
            List<Sticker> stickerList = datumList.get(position).getStickers();

            intent.putExtra("title", title);
            intent.putExtra("titleImage", datumList.get(position).getCategoryImgUrl().toString());
            intent.putParcelableArrayListExtra("StickerList", (ArrayList<? extends Parcelable>) stickerList);
            intent.putExtra("isfromEditscreen", true);
        }
        startActivity(intent);
        // Finishing here removes this screen, so going back from the next screen skips it.
        finish();
    }
}
