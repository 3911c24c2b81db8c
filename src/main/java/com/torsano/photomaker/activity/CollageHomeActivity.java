/*
 * Home screen of the collage app: it fetches a sticker-category list from the web, shows it in a
 * vertical list, and sends every menu tap through an ad screen before opening the chosen screen.
 * Each tap calls FUnctionAd_Load, which stores a route key in where and starts the ad screen with
 * request code 1000. onActivityResult then passes the returned or stored key to initCall, which
 * opens the matching activity. The two storage-gated entries first check permission and, if it is
 * missing, request it with code 101 or 102, whose results re-enter the same route. On each resume
 * a background Play Store page fetch compares the published version with the installed one and may
 * offer an update dialog.
 */
package com.torsano.photomaker.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.torsano.photomaker.Glob;
import com.torsano.photomaker.R;
import com.torsano.photomaker.adapter.StoreAdsAdapter;
import com.torsano.photomaker.extra.MediaUtils;
import com.torsano.photomaker.market.Exit_Activity;
import com.torsano.photomaker.market.MarketActivity;
import com.torsano.photomaker.model.Datum;
import com.torsano.photomaker.model.Sticker;
import com.torsano.photomaker.model.StickerList;
import com.torsano.photomaker.webservice.WebCallType;
import com.torsano.photomaker.webservice.WebRequest;
import com.torsano.photomaker.webservice.WebResponseListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class CollageHomeActivity extends AppCompatActivity implements WebResponseListener, StoreAdsAdapter.OnStoreClick {
    public FrameLayout frame_exit;
    public ImageView img_collage_list;
    public ImageView img_magazine_list;
    public RelativeLayout relative_layout;
    public RecyclerView recycler_store;
    public LinearLayout liner_2;
    public ImageView img_drawer;
    public RelativeLayout rl_nodata;
    public Context context;
    public Dialog dialog;
    boolean rating = true;
    boolean showRating = false;
    boolean areAllPermissionsGranted = false;
    SpinKitView loadding;
    /**
     * Categories from the last successful sticker-list response; onStoreItemClick indexes it by
     * adapter position, so it must be the same list the adapter was built with.
     */
    List<Datum> datumList;
    StoreAdsAdapter storeAdapter;
    ImageView more;
    Gson gson;
    String path;
    /**
     * Built on a sticker tap but only started later by initCall("stickerClick"), once the ad
     * screen has returned.
     */
    Intent stickerStore;
    WebRequest webRequest;
    String weburl = Glob.sticker_url;
    String language;
    /**
     * Route key of the last FUnctionAd_Load call; until then it is a single space, which matches
     * no case in initCall, so a result arriving first navigates nowhere.
     */
    String where = " ";
    /**
     * Set asynchronously by the Firebase instance-ID callback in onCreate; null until that
     * callback succeeds.
     */
    String token;

    /**
     * Returns false both when there is no active network (null info) and when one exists but is
     * not connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Offline, no request is made at all; when online the reply comes back through onResponse or
     * onError, since this activity is the listener passed in.
     */
    public void init() {
        if (isOnline(this)) {
            webRequest.GET_METHOD(weburl, CollageHomeActivity.this, "", WebCallType.GET_STICKER_LIST, true);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs multidex support for this context before any other setup uses classes that may
        // sit outside the main dex.
        MultiDex.install(this);
        setContentView(R.layout.activity_collage_home);
        webRequest = new WebRequest(this);
        gson = new Gson();
        path = getFilesDir().getAbsolutePath();
        context = CollageHomeActivity.this;
        loadding = findViewById(R.id.loadding);
        FrameLayout frameExit = findViewById(R.id.frame_exit);
        rl_nodata = findViewById(R.id.rl_nodata);
        relative_layout = findViewById(R.id.exitLayout);
        final LinearLayout btnexit = findViewById(R.id.btnexit);
        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        language = getResources().getConfiguration().locale.getLanguage();


        findViewById(R.id.txt_see_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CollageHomeActivity.this, StoreActivity.class));
            }
        });
        img_drawer = findViewById(R.id.img_drawer);
        recycler_store = findViewById(R.id.recycler_store);
        recycler_store.setHasFixedSize(true);
        // Offline at start, init will not send the request, so the spinner is hidden here and a
        // non-cancelable dialog is shown instead; only a tap on its image closes it.
        if (!isOnline(this)) {
            loadding.setVisibility(View.GONE);
            final Dialog dialog = new Dialog(this, R.style.UserDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_internet);
            ImageView img_views = dialog.findViewById(R.id.img_views);
            img_views.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            if (!isOnline(this)) {
                dialog.show();
            }
            // A transparent background, so only the dialog layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        img_drawer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FUnctionAd_Load("drawer");
            }
        });

        // Storage permission gates this route; without it the request uses code 101, so
        // onRequestPermissionsResult can resume the same "collage" route once access is granted.
        findViewById(R.id.img_collage_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Glob.isStoragePermissionGranted(CollageHomeActivity.this)) {
                    FUnctionAd_Load("collage");

                } else {
                    requestForStoragePermission();
                }
            }
        });
        // Same gate as above, but it requests with code 102 and leads to the "treecollage" route.
        findViewById(R.id.img_magazine_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Glob.isStoragePermissionGranted(CollageHomeActivity.this)) {
                    FUnctionAd_Load("treecollage");
                } else {
                    requestForStoragePermissiontree();
                }
            }
        });
        findViewById(R.id.img_creation).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FUnctionAd_Load("creation");
            }
        });
        more = findViewById(R.id.more);
        // The cast needs the view's drawable to be an animation list; any other drawable type
        // throws ClassCastException here and stops onCreate.
        AnimationDrawable moreAnimation = (AnimationDrawable) more.getDrawable();
        moreAnimation.start();
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CollageHomeActivity.this, MarketActivity.class));
            }
        });
        // The token arrives later on the Firebase callback; a failed task leaves token null and
        // only logs a warning.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("TAG", "getInstanceId failed", task.getException());
                    return;
                }
                CollageHomeActivity.this.token = task.getResult().getToken();
            }
        });
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        // The push thread reads token whenever it runs, which can be before the instance-ID
        // callback above has stored it.
        if (Glob.isOnline(this)) {
            sendWithOtherThread("tokens");
        }
        // Called last, so the spinner, list and no-data views are already bound when the response
        // callbacks use them.
        init();
    }

    /**
     * Asks for read storage, write storage and camera in that order; the result handler relies on
     * this order when it checks indexes 0 and 1.
     */
    public void requestForStoragePermission() {
        ActivityCompat.requestPermissions(CollageHomeActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 101);
    }

    public void requestForStoragePermissiontree() {
        ActivityCompat.requestPermissions(CollageHomeActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 102);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A cancelled or interrupted request can return empty arrays; the index access then
        // throws, and the empty catch ignores it, so nothing happens.
        if (101 == requestCode) {
            try {
                // Only read and write storage (indexes 0 and 1) decide the outcome; the camera
                // result is not checked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    FUnctionAd_Load("collage");
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || shouldShowRequestPermissionRationale(permissions[0]) || shouldShowRequestPermissionRationale(permissions[1])) {
                    Toast.makeText(this, "You must allow App to access read and write files on your device", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
        // Mirrors the 101 branch for the tree collage entry, resuming "treecollage" on success.
        if (102 == requestCode) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    FUnctionAd_Load("treecollage");
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || shouldShowRequestPermissionRationale(permissions[0]) || shouldShowRequestPermissionRationale(permissions[1])) {
                    Toast.makeText(this, "You must allow App to access read and write files on your device", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    // Sends a notification through the FCM HTTP endpoint, addressed by token, topic or condition
    private void pushNotification(String select) {

        // Three objects are built: the visible notification fields, a data block, and the outer
        // payload that carries addressing, priority and both blocks.
        JSONObject jPayload = new JSONObject();
        JSONObject jNotification = new JSONObject();
        JSONObject jData = new JSONObject();
        try {
            jNotification.put("title", "Google I/O 2016");
            jNotification.put("body", "Firebase Cloud Messaging (App)");
            jNotification.put("sound", "default");
            jNotification.put("badge", "1");
            jNotification.put("click_action", "OPEN_ACTIVITY_1");
            jNotification.put("icon", "ic_notification");
            jData.put("picture", "https://miro.medium.com/max/1400/1*QyVPcBbT_jENl8TGblk52w.png");
            // The argument picks the addressing: "topic" sends to the news topic, "condition" to a
            // topic expression, "tokens" puts the single token into registration_ids, and any
            // other value sends "to" the token directly.
            switch (select) {
                case "topic":
                    jPayload.put("to", "/topics/news");
                    break;
                case "condition":
                    jPayload.put("condition", "'sport' in topics || 'news' in topics");
                    break;
                case "tokens":
                    JSONArray jRegID = new JSONArray();
                    jRegID.put(token);
                    jPayload.put("registration_ids", jRegID);
                    break;
                default:
                    jPayload.put("to", token);
                    break;
            }
            jPayload.put("priority", "high");
            jPayload.put("notification", jNotification);
            jPayload.put("data", jData);
            // Blocking network I/O; Android throws NetworkOnMainThreadException on the main
            // thread, so this must only run through sendWithOtherThread.
            URL url = new URL("https://fcm.googleapis.com/fcm/send");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "key=" + "YOUR_FCM_SERVER_KEY");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            // The JSON body is written to the connection's output stream with the platform default
            // charset.
            OutputStream os = conn.getOutputStream();
            os.write(jPayload.toString().getBytes());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                }
            });
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a fresh unmanaged thread; it is not tied to the activity lifecycle and
     * keeps running if the screen closes.
     */
    private void sendWithOtherThread(final String select) {
        new Thread(new Runnable() {
            public void run() {
                pushNotification(select);
            }
        }).start();
    }

    /**
     * Dexter requests the three permissions and reports back through StoragePermissionListener,
     * which records the outcome in areAllPermissionsGranted.
     */
    public final void checkPermission() {
        Dexter.withActivity(this).withPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA").withListener(new StoragePermissionListener()).check();
    }

    /**
     * Any failed fetch ends in the same state: spinner and list hidden, the no-data panel shown.
     */
    public void onError(String error) {
        loadding.setVisibility(View.GONE);
        recycler_store.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Only the sticker-list call type is handled; the body is parsed twice, once as a JSONObject
     * to read status and once by Gson into StickerList.
     */
    public void onResponse(Object resultObj, WebCallType callType) {
        if (resultObj != null && callType == WebCallType.GET_STICKER_LIST) {
            try {
                JSONObject jsonObject = new JSONObject(resultObj.toString());
                // A status other than "1" changes nothing, so the spinner stays visible; a missing
                // "status" key throws JSONException, which is only logged.
                if (jsonObject.getString("status").equals("1")) {
                    loadding.setVisibility(View.GONE);
                    StickerList stickerList = gson.fromJson(resultObj.toString(), StickerList.class);
                    // The shared global list is reset before the empty check, so an empty or null
                    // response leaves it empty rather than holding older data.
                    MediaUtils.globalStickerList = new ArrayList();
                    datumList = new ArrayList();
                    datumList = stickerList.getData();
                    // Null or zero categories show the no-data panel and leave any earlier adapter
                    // in place.
                    if (datumList == null || datumList.size() <= 0) {
                        recycler_store.setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.VISIBLE);
                        return;
                    }
                    MediaUtils.globalStickerList.addAll(datumList);
                    recycler_store.setVisibility(View.VISIBLE);
                    rl_nodata.setVisibility(View.GONE);

                    // A new layout manager and adapter are made on every successful response;
                    // passing this activity twice makes it both the context and the click
                    // listener.
                    recycler_store.setLayoutManager(new LinearLayoutManager(CollageHomeActivity.this, LinearLayoutManager.VERTICAL, false));
                    storeAdapter = new StoreAdsAdapter(CollageHomeActivity.this, CollageHomeActivity.this, datumList, false);
                    recycler_store.setAdapter(storeAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * The ad screen is started before the intent is filled; this is in time because stickerStore
     * is only started from initCall after the ad activity's result arrives. With datumList null
     * the intent goes out without extras.
     */
    public void onStoreItemClick(int pos) {
        FUnctionAd_Load("stickerClick");
        stickerStore = new Intent(CollageHomeActivity.this, StickerStoreActiviry.class);
        if (datumList != null) {
            String title_datum = datumList.get(pos).getCategoryName();
            List<Sticker> list_sticker = datumList.get(pos).getStickers();
            stickerStore.putExtra("title", title_datum);
            stickerStore.putExtra("titleImage", datumList.get(pos).getCategoryImgUrl().toString());
            stickerStore.putParcelableArrayListExtra("StickerList", (ArrayList<? extends Parcelable>) list_sticker);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super is not called, so this screen does not finish; the exit screen opens on top of it
     * instead.
     */
    public void onBackPressed() {
        startActivity(new Intent(CollageHomeActivity.this, Exit_Activity.class));
    }

    /**
     * Tries the market: scheme first; if no app handles it, ActivityNotFoundException falls back
     * to the web store page. Offline, only a toast is shown.
     */
    private void getRating() {
        if (Glob.isOnline(this)) {
            rating = true;
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
                return;
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                return;
            }
        }
        Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only request code 1000, started by FUnctionAd_Load, leads on to initCall, with the returned
     * "where" extra, or the one FUnctionAd_Load sent when the ad screen returned no data.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String strdata = data != null ? data.getStringExtra("where") : where;
        // resultCode is not checked, so the route is taken whether the ad screen ended with OK or
        // was cancelled.
        if (1000 == requestCode) {
            initCall(strdata);
        }
    }

    /**
     * Refreshes the list in case item state changed while away, then starts the version check
     * again on every resume.
     */
    protected void onResume() {
        super.onResume();
        if (storeAdapter != null) {
            storeAdapter.notifyDataSetChanged();
        }
        UpdateDialog();
    }

    /**
     * Dexter callback for checkPermission; it only sets areAllPermissionsGranted on full approval
     * and shows a toast otherwise.
     */
    public class StoragePermissionListener implements MultiplePermissionsListener {
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
            // Continues straight to the system permission dialog without showing any custom
            // rationale first.
            token.continuePermissionRequest();
        }

        public void onPermissionsChecked(MultiplePermissionsReport report) {
            if (report.areAllPermissionsGranted()) {
                areAllPermissionsGranted = true;
            } else {
                Toast.makeText(getApplicationContext(), "permission not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Maps a route key to the screen to open; unknown keys, including the initial single-space
     * value, do nothing.
     */
    public void initCall(String where) {
        switch (where) {
            // Relies on onStoreItemClick having built stickerStore before the ad screen returned.
            case "stickerClick":
                startActivity(stickerStore);
                return;
            case "treecollage":
                Intent intent = new Intent(CollageHomeActivity.this, CollageGalleryActivity.class);
                // The gallery gets an is_start extra here that the plain "collage" route does not
                // send.
                intent.putExtra("is_start", 444);
                startActivity(intent);
                return;
            case "creation":
                startActivity(new Intent(CollageHomeActivity.this, PhotoMyCreationActivity.class));
                return;
            case "drawer":
                startActivity(new Intent(CollageHomeActivity.this, SettingActivity.class));
                return;
            case "collage":
                startActivity(new Intent(CollageHomeActivity.this, CollageDataShowActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * where is stored before the ad screen starts, so onActivityResult can fall back to it when
     * the result carries no data; code 1000 is the only request code that leads on to initCall.
     */
    private void FUnctionAd_Load(String where) {
        this.where = where;
        Intent intent = new Intent(CollageHomeActivity.this, TestAdActivity.class);
        intent.putExtra("where", where);
        intent.putExtra("issplash", false);
        intent.putExtra("isexit", false);
        startActivityForResult(intent, 1000);
    }

    /**
     * This runs on every resume and starts the Play Store lookup in the background; the versions
     * are compared when it finishes, so the screen never waits for it.
     */
    public void UpdateDialog() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Versions are compared as plain strings, so "1.0" on the device and "1.0.0" on the page
        // count as different and the dialog is shown.
        String currentVersion = pInfo.versionName;
        // The anonymous subclass adds onPostExecute, which runs on the main thread, so showing a
        // dialog from it is allowed.
        new GetLatestVersion() {
            @Override
            protected void onPostExecute(String webVersion) {
                // A null result, where the page had no "Current Version" entry or the fetch
                // failed, skips the dialog, as does a screen that has been left meanwhile.
                if (webVersion != null && !currentVersion.equals(webVersion) && !isFinishing()) {
                    force_update();
                }
            }
        }.execute(new String[0]);
    }

    /**
     * Both the No and Yes buttons are wired; Yes opens the store the same way getRating does but
     * does not dismiss the dialog itself.
     */
    public void force_update() {
        final Dialog updateDialog = new Dialog(CollageHomeActivity.this);
        updateDialog.setContentView(R.layout.update_layout);
        Button no = updateDialog.findViewById(R.id.btn_no);
        final Button yes = updateDialog.findViewById(R.id.btn_yes);
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Glob.isOnline(CollageHomeActivity.this)) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                        return;
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        updateDialog.show();
    }

    // Reads the version shown next to "Current Version" on the app's Play Store page
    private class GetLatestVersion extends AsyncTask<String, String, String> {
        /**
         * Stays null unless some sibling of a matching element is found, which is how
         * onPostExecute learns that no version was read.
         */
        String latestVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            try {
                // Blocking fetch with a 30-second timeout; hl=en asks for the English page, so the
                // "Current Version" label can match.
                Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
                if (doc != null) {
                    // Every sibling of every matching element overwrites latestVersion in turn, so
                    // the last one wins; with two siblings "Updated" and "2.1", the result is
                    // "2.1".
                    for (Element e : doc.getElementsContainingOwnText("Current Version")) {
                        if (e.siblingElements() != null) {
                            for (Element elm : e.siblingElements()) {
                                this.latestVersion = elm.text();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this.latestVersion;
        }
    }
}
