/*
 * Loads a list of categories from the web service and shows it in a vertical list, then opens a
 * store screen for a tapped category once an ad screen returns. onViewCreated binds the views and
 * calls init, which sends a GET tagged GET_STICKER_LIST. The WebResponseListener callbacks hide
 * the spinner and either fill the list through StoreAdsAdapter or show the empty view. A tap
 * stores the store Intent in stickerStore and starts TestAdActivity for result with code 1000.
 * onActivityResult then calls initCall, which starts the stored Intent.
 */
package com.torsano.photomaker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.torsano.photomaker.Glob;
import com.torsano.photomaker.R;
import com.torsano.photomaker.activity.BackgroundStoreActiviry;
import com.torsano.photomaker.activity.TestAdActivity;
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

public class BackgroundFragment extends Fragment implements WebResponseListener, StoreAdsAdapter.OnStoreClick {

    public RecyclerView recycler_store;
    WebRequest webRequest;
    Gson gson;
    SpinKitView loadding;
    RelativeLayout rl_nodata;
    /**
     * Reset and filled by onResponse, then indexed by adapter position in onStoreItemClick; null
     * until the first sticker-list response arrives.
     */
    List <Datum> datumList;
    /**
     * Built on each item tap but started only later by initCall, after the ad screen returns.
     */
    Intent stickerStore;
    /**
     * Fallback "where" value for onActivityResult when the ad screen returns no Intent;
     * FUnctionAd_Load overwrites it on every launch.
     */
    String where = " ";

    public static BackgroundFragment newInstance() {


        return null;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    public BackgroundFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_store = view.findViewById(R.id.recycler_store);
        recycler_store.setHasFixedSize(true);
        webRequest = new WebRequest(getContext());
        gson = new Gson();
        loadding = view.findViewById(R.id.loadding);
        rl_nodata = view.findViewById(R.id.rl_nodata);
        init();
    }

    /**
     * The spinner is shown before the request and hidden by onError or onResponse. The GET is sent
     * only when Glob.isOnline reports a connection, tagged with the call type that onResponse
     * checks.
     */
    public void init() {
        loadding.setVisibility(View.VISIBLE);
        if (Glob.isOnline(getContext())) {
            webRequest.GET_METHOD(Glob.service_patten, this, "", WebCallType.GET_STICKER_LIST, true);
        }
    }

    @Override
    public void onError(String msgError) {
        loadding.setVisibility(View.GONE);
    }

    /**
     * Ignores null data and any call type other than GET_STICKER_LIST. The body is parsed twice:
     * first with JSONObject to read the "status" string, then with Gson into StickerList. Only a
     * status of "1" hides the spinner and builds the list.
     */
    @Override
    public void onResponse(Object responseData, WebCallType response) {
        if (responseData != null) {
            if (response == WebCallType.GET_STICKER_LIST) {
                try {
                    // Reset before parsing, so a non-"1" status leaves an empty list for
                    // onStoreItemClick instead of the previous one.
                    datumList = new ArrayList <>();
                    JSONObject obj = new JSONObject(responseData.toString());
                    // getString throws JSONException when "status" is missing, which falls into
                    // the catch below and shows the empty view.
                    String status = obj.getString("status");
                    System.out.println("ResponseFragment: " + responseData.toString());
                    if (status.equals("1")) {
                        loadding.setVisibility(View.GONE);
                        StickerList stickerList = gson.fromJson(responseData.toString(), StickerList.class);
                        // The shared static list is replaced, not appended to, so it holds only
                        // the latest response's categories.
                        MediaUtils.globalBackgroundList = new ArrayList <>();
                        datumList = stickerList.getData();
                        MediaUtils.globalBackgroundList.addAll(datumList);
                        // Example: status "1" with zero categories hides the list and shows
                        // rl_nodata; with one or more categories, each response attaches a new
                        // adapter.
                        if (datumList.size() > 0) {
                            recycler_store.setVisibility(View.VISIBLE);
                            rl_nodata.setVisibility(View.GONE);
                            StoreAdsAdapter storeAdsAdapter;

                            recycler_store.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                            // Passing this fragment as the OnStoreClick listener routes taps back
                            // to onStoreItemClick with the row position.
                            storeAdsAdapter = new StoreAdsAdapter(getContext(), this, datumList, true);
                            storeAdsAdapter.setIsfromFragment(true);
                            recycler_store.setAdapter(storeAdsAdapter);
                        } else {
                            recycler_store.setVisibility(View.GONE);
                            rl_nodata.setVisibility(View.VISIBLE);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadding.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadding.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * Each tap creates a fresh Intent. Extras are added only when datumList is set, but the ad
     * screen starts either way, and position must index into datumList.
     */
    @Override
    public void onStoreItemClick(int position) {

        stickerStore = new Intent(getContext(), BackgroundStoreActiviry.class);
        if (datumList != null) {
            String title = datumList.get(position).getCategoryName();
            List <Sticker> stickers = datumList.get(position).getStickers();
            stickerStore.putExtra("title", title);
            stickerStore.putExtra("titleImage", datumList.get(position).getCategoryImgUrl().toString());
            // The cast needs the stickers object to be an ArrayList at runtime; otherwise a
            // ClassCastException is thrown.
            stickerStore.putParcelableArrayListExtra("StickerList", (ArrayList <? extends Parcelable>) stickers);
        }

        // The store screen is not opened here; onActivityResult opens it once the ad screen comes
        // back.
        FUnctionAd_Load("stickerClick");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * name is not read. This starts whatever Intent the last onStoreItemClick stored, so it needs
     * a prior tap and an attached activity.
     */
    public void initCall(String name) {
        getActivity().startActivity(stickerStore);
    }


    /**
     * Saves name as the fallback for onActivityResult, then opens TestAdActivity as neither splash
     * nor exit with request code 1000, the code onActivityResult checks.
     */
    private void FUnctionAd_Load(String name) {
        where = name;
        Intent intent = new Intent(getActivity(), TestAdActivity.class);
        intent.putExtra("where", name);
        intent.putExtra("issplash", false);
        intent.putExtra("isexit", false);
        startActivityForResult(intent, 1000);
    }


    /**
     * Only request code 1000 leads on to the store screen, and the returned "where" value is
     * passed along, or the one FUnctionAd_Load sent when the ad screen returned no data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted, so any return from request 1000, including a cancel, leads
        // on to the store.
        String returnvalue = data != null ? data.getStringExtra("where") : where;
        if (requestCode == 1000) {
            initCall(returnvalue);
        }
    }
}
