/*
 * Runs the collage editor screen. Photo paths from MediaUtils.backgroundPaths are decoded into
 * bitmaps and laid into a SquarePuzzleView, using a layout picked from intent extras; bottom
 * panels then change the layout, border, background, text and stickers. One onClick switch opens
 * and closes these panels by setting their visibility by hand, and onBackPressed closes them in a
 * fixed order before offering to leave. Sticker lists and background patterns arrive through
 * WebRequest into onResponse, and locked background categories unlock for a day through a rewarded
 * ad whose callbacks return via OnRewardAdListner. Saving passes through an ad screen first: its
 * result under request 1000 triggers onSaveClick, which writes the collage as a JPEG and opens the
 * share screen.
 */
package com.torsano.photomaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.torsano.photomaker.activity.BackgroundActivity;
import com.torsano.photomaker.activity.CollageGalleryActivity;
import com.torsano.photomaker.activity.CreationShareActivity;
import com.torsano.photomaker.activity.TestAdActivity;
import com.torsano.photomaker.adapter.BackgroundEditAdapter;
import com.torsano.photomaker.adapter.BackgroundEditItemAdapter;
import com.torsano.photomaker.adapter.BlurAdapter;
import com.torsano.photomaker.adapter.ColorAdapter;
import com.torsano.photomaker.adapter.FragmentTab;
import com.torsano.photomaker.adapter.NewFragment;
import com.torsano.photomaker.extra.MediaUtils;
import com.torsano.photomaker.extra.PointInfo;
import com.torsano.photomaker.fragment.PuzzleAdapter;
import com.torsano.photomaker.fragment.PuzzleUtils;
import com.torsano.photomaker.interfaces.OnRewardAdListner;
import com.torsano.photomaker.model.Datum;
import com.torsano.photomaker.model.Sticker;
import com.torsano.photomaker.model.StickerList;
import com.torsano.photomaker.sticker.StickerImageView;
import com.torsano.photomaker.sticker.StickerTextView;
import com.torsano.photomaker.sticker.StickerView;
import com.torsano.photomaker.webservice.WebCallType;
import com.torsano.photomaker.webservice.WebRequest;
import com.torsano.photomaker.webservice.WebResponseListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements one listener interface per adapter and callback source, so every panel, adapter, web
 * and ad event lands on this activity. The handlers share its fields, such as the current
 * background drawable and the unlock state of the tapped background category.
 */
public class TempActivity extends AppCompatActivity implements WebResponseListener, View.OnClickListener, NewFragment.StickerClose, ColorAdapter.ColorClick, PuzzleAdapter.OnItemClickListener, BlurAdapter.BlurClick, BackgroundEditAdapter.OnBackgroundClick, BackgroundEditItemAdapter.OnBackgroundEditClick , OnRewardAdListner {

    /**
     * Bottom bar holding the tool buttons; opening a panel hides it, and closing a panel or
     * pressing back shows it again.
     */
    LinearLayout toolbar;
    ImageView linear_layout, linear_border, linear_filter, linear_bg, linear_text, linear_sticker;
    RelativeLayout relative_sticker;
    RecyclerView recycler_layout, recycler_color_view, recyclerViews_bg, recycler_background, recycler_blur_view;
    HorizontalScrollView hard_view;
    /**
     * Panels toggled by onClick and onBackPressed. The border and background tools show
     * rlative_layout together with rel_border or rel_bg, while the layout tool shows it with
     * recycler_layout.
     */
    RelativeLayout text_view_layout, rel_border, rel_bg, rlative_layout, rlative_color, rlative_blur;
    TextView tab_layout_title, tab_color;
    SeekBar seekBar_Border, seekbar_blur, seekBar_cave;
    TextView txt_Border_point, txt_cave_point;
    LinearLayout lin_more, lin_select, lin_custom, lin_blur, lin_white, lin_color, lin_gradiant;
    FrameLayout fragmentParent, canvas;
    ImageView backDone, backtext, img_back;
    EditText txtContent;
    WebRequest webRequest;
    Gson gson;
    /**
     * Every text and image sticker added to the canvas, kept so onSaveClick can hide their
     * controls before capture.
     */
    List<StickerTextView> stickerTextViewList = new ArrayList<>();
    List<StickerImageView> stickerImageViewList = new ArrayList<>();
    private ProgressDialog progress;

    SquarePuzzleView puzzle_view;
    RelativeLayout save_layout;
    RelativeLayout layoutArt;


    /**
     * Equals 86,400,000 ms; compareTime treats a larger gap between two times as more than a day.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

    PuzzleAdapter puzzleAdapter;
    ImageView img_layout_close, img_blur_close, img_blur_done, img_color_close, img_color_done, img_blur_s;

    private StickerView currentSticker;


    Toolbar toolbar_edit;
    TextView linear_save;
    ImageView img_camera, img_filter, img_swap, img_rotate, img_vertical, img_horizontal, img_albumb;
    /**
     * Screen width in pixels, read once in onCreate.
     */
    int widthPixels = 0;
    int count = 0;
    /**
     * theme_id, piece_size and type are the intent extras passed to PuzzleUtils.getPuzzleLayout,
     * and count is the photo count copied from MediaUtils.spanCount, which selects the layout
     * family shown in the layout strip.
     */
    int theme_id = 0;
    int piece_size = 0;
    int type = 0;

    /**
     * Photo paths for the collage pieces, copied once in onCreate; onItemClick decodes all of them
     * again for a new layout.
     */
    List<String> imagelist = new ArrayList<>();
    /**
     * Images offered in the blur panel; starts with the same paths as imagelist and grows by one
     * for each picture picked through the blur or custom background gallery.
     */
    List<String> dummyimagelist = new ArrayList<>();
    /**
     * Decoded pieces in the same order as imagelist, handed to the puzzle view by addPieces.
     */
    List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Raw list of PointInfo start and end pairs built by setRecyclerColor; onColorItemClick casts
     * its entries back to PointInfo.
     */
    ArrayList ColorGradientList = new ArrayList<>();
    PuzzleLayout puzzleLayout;
    /** Picasso holds its targets weakly: this keeps the replace target until it is called. */
    Target target;
    Bitmap bitmap;
    /**
     * Solid colors of the color strip; onColorItemClick indexes it by the tapped position, so
     * setColorList must have run first.
     */
    int[] colorList;
    String weburl = Glob.sticker_url;

    BlurAdapter blurAdapter;

    ProgressBar progressBar;
    BackgroundEditAdapter backgroundEditAdapter;
    BackgroundEditItemAdapter backgroundEditItemAdapter;
    List<Sticker> backgroundItemList;
    /**
     * Read from the uvs_recycleview preferences on each resume; while it is false, the background
     * category strip is neither shown nor filled.
     */
    boolean isbackshow = false;
    /**
     * Chosen in onBackgroundItemClick for the tapped category. True means no stored unlock time,
     * or one more than a day away, and it sends item taps to the reward dialog instead of
     * downloading.
     */
    boolean isavilable = true;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    String oldtime;
    /**
     * Set by onRewarded and consumed by onRewardedVideoAdClosed, so closing the ad unlocks the
     * category only if the reward callback came first.
     */
    public boolean isreward = false;
    /**
     * Category name of the last tapped background category; while it is empty,
     * onRewardedVideoAdClosed does nothing.
     */
    String maincategorytitle = "";
    LinearLayout linearLayout;
    ImageView imageView, imageView2;
    Dialog dialog;
    /**
     * Current background as a Drawable, set after a blur-strip pick or a downloaded background
     * item. The blur slider works on it and does nothing while it is null.
     */
    public Drawable drawabledata;
    /**
     * Drawing cache of save_layout captured by the last save.
     */
    public Bitmap savebitmap;
    String path;
    /**
     * True once LoadSticker has put the sticker fragment in place; later sticker taps then show
     * the panel without another request.
     */
    boolean isloaded = false;
    private RewardedAd rewardedAd;
    /**
     * Sticker tab handed back by the fragment through onFragupdate; updateFragment refreshes it.
     */
    FragmentTab fragmentTab = null;
    /**
     * Tag passed to the ad screen by FUnctionAd_Load.
     */
    String where = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
        // Permits network and disk access on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Created once here and shown by LoadSticker while the sticker panel is built; onDestroy
        // dismisses it if it is still showing.
        progress = new ProgressDialog(this);
        webRequest = new WebRequest(this);
        gson = new Gson();
        // Both lists start from the global path list filled before this screen opens. Two copies
        // are kept because dummyimagelist grows with later picks while imagelist stays the same.
        imagelist.addAll(MediaUtils.backgroundPaths);
        dummyimagelist.addAll(MediaUtils.backgroundPaths);
        count = MediaUtils.spanCount;
        widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        // The starting layout comes from three extras; with none set, getPuzzleLayout receives
        // type 0, size 0 and theme 0.
        type = getIntent().getIntExtra("type", 0);
        piece_size = getIntent().getIntExtra("piece_size", 0);
        theme_id = getIntent().getIntExtra("theme_id", 0);
        puzzleLayout = PuzzleUtils.getPuzzleLayout(type, piece_size, theme_id);


        img_back = findViewById(R.id.img_back);
        canvas = findViewById(R.id.canvas);
        puzzle_view = findViewById(R.id.puzzle_view);
        save_layout = findViewById(R.id.save_layout);
        toolbar_edit = findViewById(R.id.toolbar_edit);
        toolbar_edit.setTitle("Edit");
        toolbar_edit.setTitleMarginStart(15);
        toolbar_edit.setTitleTextColor(Color.WHITE);
        toolbar_edit.setSubtitleTextColor(Color.WHITE);
        linear_save = findViewById(R.id.linear_save);
        toolbar = findViewById(R.id.toolbar);
        linear_layout = findViewById(R.id.linear_layout);
        linear_border = findViewById(R.id.linear_border);
        linear_filter = findViewById(R.id.linear_filter);
        linear_bg = findViewById(R.id.linear_bg);
        linear_text = findViewById(R.id.linear_text);
        linear_sticker = findViewById(R.id.linear_sticker);
        relative_sticker = findViewById(R.id.relative_sticker);
        fragmentParent = findViewById(R.id.fragmentParent);
        text_view_layout = findViewById(R.id.text_view_layout);
        backtext = findViewById(R.id.backtext);
        backDone = findViewById(R.id.backDone);
        txtContent = findViewById(R.id.txtContent);
        layoutArt = findViewById(R.id.layoutArt);
        rlative_layout = findViewById(R.id.rlative_layout);
        img_layout_close = findViewById(R.id.img_layout_close);
        recycler_layout = findViewById(R.id.recycler_layout);


        rlative_blur = findViewById(R.id.rlative_blur);
        img_blur_close = findViewById(R.id.img_blur_close);
        img_blur_done = findViewById(R.id.img_blur_done);
        seekbar_blur = findViewById(R.id.seekbar_blur);
        img_blur_s = findViewById(R.id.img_blur_s);
        recycler_blur_view = findViewById(R.id.recycler_blur_view);


        rlative_color = findViewById(R.id.rlative_color);
        img_color_close = findViewById(R.id.img_color_close);
        img_color_done = findViewById(R.id.img_color_done);
        recycler_color_view = findViewById(R.id.recycler_color_view);

        tab_layout_title = findViewById(R.id.tab_layout_title);
        rel_border = findViewById(R.id.rel_border);
        seekBar_Border = findViewById(R.id.seekBar_Border);
        txt_Border_point = findViewById(R.id.txt_Border_point);
        seekBar_cave = findViewById(R.id.seekBar_cave);
        txt_cave_point = findViewById(R.id.txt_cave_point);

        rel_bg = findViewById(R.id.rel_bg);
        tab_color = findViewById(R.id.tab_color);
        lin_more = findViewById(R.id.lin_more);
        lin_select = findViewById(R.id.lin_select);
        lin_custom = findViewById(R.id.lin_custom);
        lin_blur = findViewById(R.id.lin_blur);
        lin_white = findViewById(R.id.lin_white);
        lin_color = findViewById(R.id.lin_color);
        lin_gradiant = findViewById(R.id.lin_gradiant);
        recyclerViews_bg = findViewById(R.id.recyclerViews_bg);
        recycler_background = findViewById(R.id.recycler_background);
        hard_view = findViewById(R.id.hard_view);


        img_albumb = findViewById(R.id.img_albumb);
        img_camera = findViewById(R.id.img_camera);
        img_filter = findViewById(R.id.img_filter);
        img_swap = findViewById(R.id.img_swap);
        img_rotate = findViewById(R.id.img_rotate);
        img_vertical = findViewById(R.id.img_vertical);
        img_horizontal = findViewById(R.id.img_horizontal);

        // Every tool button and every close or done icon goes to the shared onClick switch.
        linear_layout.setOnClickListener(this);
        linear_border.setOnClickListener(this);
        linear_filter.setOnClickListener(this);
        linear_bg.setOnClickListener(this);
        linear_text.setOnClickListener(this);
        linear_sticker.setOnClickListener(this);
        backtext.setOnClickListener(this);
        backDone.setOnClickListener(this);
        img_layout_close.setOnClickListener(this);

        img_blur_close.setOnClickListener(this);
        img_blur_done.setOnClickListener(this);

        img_color_close.setOnClickListener(this);
        img_color_done.setOnClickListener(this);
        lin_color.setOnClickListener(this);

        lin_more.setOnClickListener(this);
        lin_select.setOnClickListener(this);
        lin_custom.setOnClickListener(this);
        lin_blur.setOnClickListener(this);
        lin_white.setOnClickListener(this);
        lin_gradiant.setOnClickListener(this);
        linear_save.setOnClickListener(this);

        img_albumb.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        img_filter.setOnClickListener(this);
        img_swap.setOnClickListener(this);
        img_rotate.setOnClickListener(this);
        img_vertical.setOnClickListener(this);
        img_horizontal.setOnClickListener(this);
        img_back.setOnClickListener(this);

        // Order matters here: setRecyclerLayout needs imagelist and puzzleLayout from above, and
        // relativeBorderChnage reads the piece radian of the view that setRecyclerLayout has just
        // configured.
        setRecyclerLayout();
        relativeBorderChnage();
    }

    /**
     * Runs on every resume. With the isbackshow flag set, it shows the category strip and either
     * fills it from the cached global pattern list or, when that list is empty and the device is
     * online, requests it, and the GET_PATTERN answer in onResponse then builds the adapter.
     * Offline with an empty list, the strip stays empty.
     */
    public void checkisBackgroundavilable() {
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("uvs_recycleview", 0);
        isbackshow = sharedPreferences.getBoolean("isbackshow", false);
        System.out.println("isbackshow: " + isbackshow);
        if (isbackshow) {
            rel_bg.setVisibility(View.VISIBLE);
            if (MediaUtils.globalBackgroundList.isEmpty() || MediaUtils.globalBackgroundList.size() == 0) {
                if (Glob.isOnline(this)) {
                    webRequest.GET_METHOD(Glob.service_patten, this, "", WebCallType.GET_PATTERN, true);
                }
            } else {
                recyclerViews_bg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recyclerViews_bg.setHasFixedSize(true);
                backgroundEditAdapter = new BackgroundEditAdapter(this, MediaUtils.globalBackgroundList, this);
                recyclerViews_bg.setAdapter(backgroundEditAdapter);
            }
        }
    }

    public void hideKeyboard(View v) {
        // Any failure here, such as a view without a window token, is swallowed so that closing a
        // panel never throws from this method.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Online means there is an active network and it reports itself connected; no active network
     * gives false.
     */
    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Offline, nothing happens and the sticker panel stays hidden, because only the fetch leads on
     * to LoadSticker.
     */
    public void stickerLoad() {
        if (isOnline(this)) {
            webRequest.GET_METHOD(weburl, this, "", WebCallType.GET_STICKER_LIST, true);
        }
    }

    /**
     * Fills the color strip with a fixed palette in single-color mode. The adapter receives the
     * int array and a null list, and its taps return to onColorItemClick with isSingleColor true.
     */
    public void setColorList() {
        tab_color.setText("Color");
        colorList = new int[]{
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#BBBBBB"),
                Color.parseColor("#4E4E4E"),
                Color.parseColor("#212121"),
                Color.parseColor("#000000"),

                Color.parseColor("#FFD7CD"),
                Color.parseColor("#F9AB9E"),
                Color.parseColor("#ED5C61"),
                Color.parseColor("#CB3244"),
                Color.parseColor("#CD181F"),
                Color.parseColor("#FE0000"),


                Color.parseColor("#FFF1CA"),
                Color.parseColor("#FDE372"),
                Color.parseColor("#F3AF5A"),
                Color.parseColor("#EE3F10"),
                Color.parseColor("#FFF1F1"),

                Color.parseColor("#FFE1E3"),
                Color.parseColor("#FFA4B9"),
                Color.parseColor("#FF689F"),
                Color.parseColor("#FB2D78"),
                Color.parseColor("#E7D4E7"),

                Color.parseColor("#D2A6D7"),
                Color.parseColor("#B966AE"),
                Color.parseColor("#A43B8F"),
                Color.parseColor("#65228C"),
                Color.parseColor("#9AD0FC"),

                Color.parseColor("#81ADEA"),
                Color.parseColor("#2861A8"),
                Color.parseColor("#0F2E89"),
                Color.parseColor("#161982"),

                Color.parseColor("#A5E7F7"),

                Color.parseColor("#7AE4FE"),
                Color.parseColor("#00B0D1"),
                Color.parseColor("#058BC0"),
                Color.parseColor("#08457E"),

                Color.parseColor("#DEEFE9"),

                Color.parseColor("#B2D0C4"),
                Color.parseColor("#4DB09E"),
                Color.parseColor("#20897B"),
                Color.parseColor("#0E664E"),


                Color.parseColor("#D2E4A6"),

                Color.parseColor("#AACE88"),
                Color.parseColor("#A4AF39"),
                Color.parseColor("#6E822B"),
                Color.parseColor("#366231"),

                Color.parseColor("#E4D8C0"),

                Color.parseColor("#D5C391"),
                Color.parseColor("#73462F"),
                Color.parseColor("#3E3129")
        };

        recycler_color_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_color_view.setAdapter(new ColorAdapter(this, null, colorList, this, true));
    }

    /**
     * Switches the same strip to gradient mode. Each entry pairs a start color and an end color
     * taken from two parallel arrays and is handed to the adapter as a list, with a null array.
     */
    public void setRecyclerColor() {
        tab_color.setText("Gradient");

        int[] mMaterialColors = {

                Color.parseColor("#ee9ca7"),
                Color.parseColor("#2193b0"),
                Color.parseColor("#b92b27"),
                Color.parseColor("#373b44"),
                Color.parseColor("#FF0099"),
                Color.parseColor("#1f4037"),
                Color.parseColor("#c31432"),
                Color.parseColor("#f12711"),
                Color.parseColor("#659999"),

                Color.parseColor("#dd3e54"),
                Color.parseColor("#8360c3"),
                Color.parseColor("#544a7d"),
                Color.parseColor("#009FFF"),
                Color.parseColor("#654ea3"),

                Color.parseColor("#a8ff78"),
                Color.parseColor("#ED213A"),
                Color.parseColor("#fdc830"),
                Color.parseColor("#00B4DB"),
                Color.parseColor("#005AA7"),

                Color.parseColor("#DA4453"),
                Color.parseColor("#636363"),
                Color.parseColor("#ad5389"),
                Color.parseColor("#a8c0ff"),
                Color.parseColor("#333333"),

                Color.parseColor("#6c5b7b"),
                Color.parseColor("#bc4e9c"),
                Color.parseColor("#40e0d0"),
                Color.parseColor("#3e5151"),

                Color.parseColor("#11998e"),

                Color.parseColor("#108dc7"),
                Color.parseColor("#0099F7"),
                Color.parseColor("#1D4350"),
                Color.parseColor("#30E8BF"),

                Color.parseColor("#1c92d2"),

                Color.parseColor("#c31432"),
                Color.parseColor("#20002c"),
                Color.parseColor("#000046"),
                Color.parseColor("#23074d"),

                Color.parseColor("#000428"),

                Color.parseColor("#8E0E00"),
                Color.parseColor("#41295a"),
                Color.parseColor("#00d2ff"),
                Color.parseColor("#525252"),

                Color.parseColor("#8e9eab"),

                Color.parseColor("#556270"),
                Color.parseColor("#B79891"),
                Color.parseColor("#536976"),
                Color.parseColor("#757F9A"),

                Color.parseColor("#fceabb"),

                Color.parseColor("#1c92d2"),
                Color.parseColor("#BA5370"),
                Color.parseColor("#1D2B64"),
                Color.parseColor("#cc2b5e"),

                Color.parseColor("#9D50BB"),

                Color.parseColor("#834d9b"),
                Color.parseColor("#BE93C5"),
                Color.parseColor("#ad5389"),
                Color.parseColor("#8E2DE2"),

                Color.parseColor("#304352"),

                Color.parseColor("#73C8A9")

        };

        int[] mMaterialColors2 = {
                Color.parseColor("#ffdde1"),
                Color.parseColor("#6dd5ed"),
                Color.parseColor("#1565c0"),
                Color.parseColor("#4286f4"),
                Color.parseColor("#493240"),
                Color.parseColor("#99f2c8"),
                Color.parseColor("#240b36"),
                Color.parseColor("#f5af19"),
                Color.parseColor("#f4791f"),

                Color.parseColor("#6be585"),
                Color.parseColor("#2ebf91"),
                Color.parseColor("#ffd452"),
                Color.parseColor("#ec2f4b"),
                Color.parseColor("#eaafc8"),

                Color.parseColor("#78ffd6"),
                Color.parseColor("#93291e"),
                Color.parseColor("#f37335"),
                Color.parseColor("#0083b0"),
                Color.parseColor("#fffde4"),

                Color.parseColor("#89216b"),
                Color.parseColor("#a2ab58"),
                Color.parseColor("#3c1053"),
                Color.parseColor("#3f2b96"),
                Color.parseColor("#dd1818"),

                Color.parseColor("#c06c84"),
                Color.parseColor("#f80759"),
                Color.parseColor("#ff0080"),
                Color.parseColor("#decba4"),

                Color.parseColor("#38ef7d"),

                Color.parseColor("#ef8e38"),
                Color.parseColor("#F11712"),
                Color.parseColor("#A43931"),
                Color.parseColor("#FF8235"),

                Color.parseColor("#f2fcfe"),

                Color.parseColor("#240b36"),
                Color.parseColor("#cbb4d4"),
                Color.parseColor("#1CB5E0"),
                Color.parseColor("#cc5333"),

                Color.parseColor("#004e92"),

                Color.parseColor("#1F1C18"),
                Color.parseColor("#2F0743"),
                Color.parseColor("#928DAB"),
                Color.parseColor("#3d72b4"),

                Color.parseColor("#eef2f3"),

                Color.parseColor("#FF6B6B"),
                Color.parseColor("#94716B"),
                Color.parseColor("#292E49"),
                Color.parseColor("#D7DDE8"),

                Color.parseColor("#f8b500"),

                Color.parseColor("#f2fcfe"),
                Color.parseColor("#F4E2D8"),
                Color.parseColor("#F8CDDA"),
                Color.parseColor("#753a88"),

                Color.parseColor("#6E48AA"),

                Color.parseColor("#d04ed6"),
                Color.parseColor("#7BC6CC"),
                Color.parseColor("#3c1053"),
                Color.parseColor("#4A00E0"),

                Color.parseColor("#d7d2cc"),

                Color.parseColor("#373B44"),
        };


        // Pairs entry i of each array into one gradient, so both arrays must hold at least 60
        // colors.
        ColorGradientList.clear();
        for (int i = 0; i < 60; i++) {
            PointInfo pointInfo = new PointInfo();
            pointInfo.startColor = mMaterialColors[i];
            pointInfo.endColor = mMaterialColors2[i];
            ColorGradientList.add(pointInfo);
        }
        recycler_color_view.setHasFixedSize(true);
        recycler_color_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_color_view.setAdapter(new ColorAdapter(this, ColorGradientList, null, this, false));
    }

    /**
     * Builds the layout strip and the starting collage. Every path is decoded before the layout is
     * set on the view, so decodeSampledBitmapFromFile sees the layout's own size.
     */
    public void setRecyclerLayout() {
        puzzleAdapter = new PuzzleAdapter(this, this);
        recycler_layout.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_layout.setAdapter(puzzleAdapter);

        // A path that cannot be decoded adds null, which keeps bitmapList the same length as
        // imagelist.
        for (int i = 0; i < imagelist.size(); i++) {
            File imgPath = new File(imagelist.get(i));
            Bitmap bitmap = decodeSampledBitmapFromFile(imagelist.get(i), puzzleLayout);
            bitmapList.add(bitmap);
        }

        puzzle_view.setPuzzleLayout(puzzleLayout);

        puzzle_view.setTouchEnable(true);
        puzzle_view.setNeedDrawLine(false);
        puzzle_view.setNeedDrawOuterLine(false);
        puzzle_view.setLineSize(4);

        // These line and handle colors are the ones onSaveClick turns transparent before capture.
        puzzle_view.setLineColor(getResources().getColor(R.color.colorMain));
        puzzle_view.setSelectedLineColor(getResources().getColor(R.color.colorMain));
        puzzle_view.setHandleBarColor(getResources().getColor(R.color.colorMain));
        puzzle_view.setAnimateDuration(300);

        // Selecting a piece opens the piece tools (album, rotate, flip, swap); every panel switch
        // and the first back press hide them again.
        puzzle_view.setOnPieceSelectedListener(new PuzzleView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PuzzlePiece piece, int position) {

                hard_view.setVisibility(View.VISIBLE);
            }
        });


        puzzle_view.setPiecePadding(10);

        puzzle_view.addPieces(bitmapList);


        // The strip lists only layouts for the current photo count, from 2 to 9. Count 3, for
        // example, loads getPuzzleLayouts(3); any other count leaves the adapter without data.
        if (count == 2) {
            List<PuzzleLayout> puzzleLayouts = PuzzleUtils.getPuzzleLayouts(2);
            puzzleAdapter.refreshData(puzzleLayouts, null);
        } else if (count == 3) {
            List<PuzzleLayout> puzzleLayouts = PuzzleUtils.getPuzzleLayouts(3);
            puzzleAdapter.refreshData(puzzleLayouts, null);
        } else if (count == 4) {
            List<PuzzleLayout> puzzleLayouts = PuzzleUtils.getPuzzleLayouts(4);
            puzzleAdapter.refreshData(puzzleLayouts, null);
        } else if (count == 5) {
            List<PuzzleLayout> puzzleLayouts = PuzzleUtils.getPuzzleLayouts(5);
            puzzleAdapter.refreshData(puzzleLayouts, null);
        } else if (count == 6) {
            List<PuzzleLayout> puzzleLayouts = PuzzleUtils.getPuzzleLayouts(6);
            puzzleAdapter.refreshData(puzzleLayouts, null);
        } else if (count == 7) {
            List<PuzzleLayout> puzzleLayouts = PuzzleUtils.getPuzzleLayouts(7);
            puzzleAdapter.refreshData(puzzleLayouts, null);
        } else if (count == 8) {
            List<PuzzleLayout> puzzleLayouts = PuzzleUtils.getPuzzleLayouts(8);
            puzzleAdapter.refreshData(puzzleLayouts, null);
        } else if (count == 9) {
            List<PuzzleLayout> puzzleLayouts = PuzzleUtils.getPuzzleLayouts(9);
            puzzleAdapter.refreshData(puzzleLayouts, null);
        }

    }


    /**
     * Shows a color wheel that starts at white. Only the OK button applies the chosen color to the
     * collage background; moving the selection alone changes nothing.
     */
    public void colorPickerDialog() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(getResources().getColor(R.color.white))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        puzzle_view.setBackgroundColor(selectedColor);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Wires the border and corner sliders, both with a range of 0 to 100. In each pair of calls,
     * the second setProgress replaces the first, so each slider starts at the view's current piece
     * radian.
     */
    public void relativeBorderChnage() {
        seekBar_Border.setProgress(puzzle_view.getLineSize());
        seekBar_Border.setProgress((int) puzzle_view.getPieceRadian());
        seekBar_Border.setVisibility(View.VISIBLE);
        seekBar_Border.setMax(100);


        seekBar_Border.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Padding is half the slider value: 40 gives a padding of 20, while the label
                // shows the raw 40.
                int x = progress / 2;
                puzzle_view.setPiecePadding(x);
                txt_Border_point.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_cave.setProgress(puzzle_view.getLineSize());
        seekBar_cave.setProgress((int) puzzle_view.getPieceRadian());
        seekBar_cave.setVisibility(View.VISIBLE);
        seekBar_cave.setMax(100);

        seekBar_cave.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The corner slider passes its value straight through as the piece radian, so 30
                // on the slider sets a radian of 30.
                puzzle_view.setPieceRadian(progress);
                txt_cave_point.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Plain concatenation with no separator handling; onSaveClick passes a prefix that ends in a
     * slash and a suffix that starts with one.
     */
    public static String joinPaths(String prefix, String suffix) {
        return prefix + suffix;
    }

    /**
     * One switch handles every click source. Panel cases set the visibility of the whole panel set
     * by hand, so a new panel has to be added to each case and to onBackPressed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Resets the shared gallery state and asks for a single photo; the result under
            // request 94 replaces the selected piece.
            case R.id.img_albumb:
                MediaUtils.spanCount = 1;
                MediaUtils.backgroundPaths = new ArrayList<>();
                MediaUtils.selectedUris = new ArrayList<>();
                Intent intent = new Intent(this, CollageGalleryActivity.class);
                intent.setType("image/*");
                startActivityForResult(intent, 94);
                break;
            case R.id.img_camera:
                break;
            case R.id.img_filter:
                break;
            // Swapping happens by long press inside the puzzle view; this button only tells the
            // user so.
            case R.id.img_swap:
                Toast.makeText(getApplicationContext(), "Long Press to swap Image", Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_rotate:
                puzzle_view.rotate(90);
                break;
            case R.id.img_vertical:
                puzzle_view.flipVertically();
                break;
            case R.id.img_horizontal:
                puzzle_view.flipHorizontally();
                break;
            case R.id.img_back:
                onBackPressed();
                break;


            case R.id.linear_layout:
                toolbar.setVisibility(View.GONE);
                rlative_layout.setVisibility(View.VISIBLE);
                recycler_layout.setVisibility(View.VISIBLE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                tab_layout_title.setText("LAYOUT");
                break;

            // In the background tool, the item strip replaces the category strip. Close first
            // steps back to the categories, and only a second close shuts the whole panel.
            case R.id.img_layout_close:
                if (recycler_background.getVisibility() == View.VISIBLE) {
                    recycler_background.setVisibility(View.GONE);
                    rel_bg.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                    rlative_layout.setVisibility(View.GONE);
                    recycler_layout.setVisibility(View.GONE);
                    text_view_layout.setVisibility(View.GONE);
                    relative_sticker.setVisibility(View.GONE);
                    rel_border.setVisibility(View.GONE);
                    rel_bg.setVisibility(View.GONE);
                    rlative_color.setVisibility(View.GONE);
                    rlative_blur.setVisibility(View.GONE);
                    hard_view.setVisibility(View.GONE);
                    recycler_background.setVisibility(View.GONE);
                }
                break;


            case R.id.img_blur_close:
                toolbar.setVisibility(View.VISIBLE);
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                break;

            case R.id.img_color_close:
                toolbar.setVisibility(View.VISIBLE);
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                break;


            case R.id.img_blur_done:
                toolbar.setVisibility(View.VISIBLE);
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                break;

            case R.id.img_color_done:
                toolbar.setVisibility(View.VISIBLE);
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                break;


            // The border and background tools share the rlative_layout header with the layout tool
            // and change only its inner section and title.
            case R.id.linear_border:
                toolbar.setVisibility(View.GONE);
                rlative_layout.setVisibility(View.VISIBLE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.VISIBLE);
                rel_bg.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                tab_layout_title.setText("BORDER");
                break;


            // Despite its id, this tool opens the solid color strip.
            case R.id.linear_filter:
                toolbar.setVisibility(View.GONE);
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                rlative_color.setVisibility(View.VISIBLE);
                hard_view.setVisibility(View.GONE);
                setColorList();
                break;

            case R.id.linear_bg:
                toolbar.setVisibility(View.GONE);
                rlative_layout.setVisibility(View.VISIBLE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.VISIBLE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                tab_layout_title.setText("BACKGROUND");

                break;

            case R.id.linear_text:
                toolbar.setVisibility(View.GONE);
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.VISIBLE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                break;

            case R.id.linear_sticker:
                toolbar.setVisibility(View.GONE);
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                // The first tap fetches the sticker list, and LoadSticker then shows the panel and
                // sets isloaded; later taps show the existing panel directly.
                if (!isloaded) {
                    stickerLoad();
                } else {
                    relative_sticker.setVisibility(View.VISIBLE);
                }
                break;

            // Turns the typed text into a new text sticker on the canvas and records it for
            // saving. An entry that is empty after trim still adds a sticker.
            case R.id.backDone:
                String text = txtContent.getText().toString().trim();
                StickerTextView stickerTextView = new StickerTextView(this);
                stickerTextView.setText(text);
                canvas.addView(stickerTextView);
                stickerTextViewList.add(stickerTextView);

                toolbar.setVisibility(View.VISIBLE);
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                txtContent.setText("");
                hideKeyboard(view);
                break;

            case R.id.backtext:
                txtContent.setText("");
                toolbar.setVisibility(View.VISIBLE);
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                hideKeyboard(view);
                break;


            case R.id.lin_more:
                hard_view.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                startActivity(new Intent(this, BackgroundActivity.class));
                break;
            case R.id.lin_select:
                hard_view.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                colorPickerDialog();
                break;
            // The picked image returns under request 5623 and becomes the collage background.
            case R.id.lin_custom:
                hard_view.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                MediaUtils.shopViewsKey = "not";
                MediaUtils.spanCount = 1;
                MediaUtils.backgroundPaths = new ArrayList<>();
                startActivityForResult(new Intent(this, CollageGalleryActivity.class), 5623);
                break;
            // Opens the blur panel. The adapter shares dummyimagelist, so a picture added later
            // under request 5123 appears once notifyDataSetChanged runs.
            case R.id.lin_blur:
                recycler_background.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.VISIBLE);

                blurAdapter = new BlurAdapter(this, dummyimagelist, this);
                recycler_blur_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recycler_blur_view.setAdapter(blurAdapter);
                img_blur_close.setOnClickListener(this);
                img_blur_done.setOnClickListener(this);

                // The add button in the blur panel picks another image, which returns under
                // request 5123.
                img_blur_s.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MediaUtils.shopViewsKey = "not";
                        MediaUtils.spanCount = 1;
                        MediaUtils.backgroundPaths = new ArrayList<>();
                        startActivityForResult(new Intent(TempActivity.this, CollageGalleryActivity.class), 5123);
                    }
                });

                // The range of 0 to 25 matches the blur script's largest radius.
                seekbar_blur.setMax(25);
                seekbar_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        // A value of 0 is raised to 1, so the clamp's lower branch below is never
                        // reached from this slider.
                        if (progress == 0)
                            progress = 1;

                        // Nothing happens until a background has been chosen through
                        // onPhotoItemClick or a downloaded background item.
                        if (drawabledata != null) {

                            final Bitmap bitmap;

                            // A BitmapDrawable gives its bitmap directly. Other drawables, such as
                            // a gradient, are drawn onto a new bitmap of their intrinsic size, at
                            // least 1 x 1 when that size is unknown.
                            if (drawabledata instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) drawabledata).getBitmap();
                            } else {

                                int width = drawabledata.getIntrinsicWidth();
                                width = width > 0 ? width : 1;
                                int height = drawabledata.getIntrinsicHeight();
                                height = height > 0 ? height : 1;

                                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                drawabledata.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                drawabledata.draw(canvas);
                            }

                            RenderScript rsScript;
                            Allocation alloc, alloc_new;
                            int width, height;
                            float radius;

                            width = bitmap.getWidth();
                            height = bitmap.getHeight();

                            // ScriptIntrinsicBlur accepts radii in (0, 25]
                            radius = progress;
                            if (radius <= 0) {
                                radius = 0.1f;
                            } else if (radius > 25) {
                                radius = 25;
                            }

                            // The output matches the input size. drawabledata itself is not
                            // replaced, so moving the slider back down blurs the original again
                            // rather than the already blurred result.
                            Bitmap blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            // A RenderScript context is created for every slider step and
                            // destroyed once the result has been copied out.
                            rsScript = RenderScript.create(TempActivity.this);
                            /*Allocate memory for Renderscript to work with*/
                            alloc = Allocation.createFromBitmap(rsScript, bitmap);
                            alloc_new = Allocation.createFromBitmap(rsScript, blurredBitmap);

                            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));

                            blurScript.setInput(alloc);
                            blurScript.setRadius(radius);
                            blurScript.forEach(alloc_new);
                            alloc_new.copyTo(blurredBitmap);
                            rsScript.destroy();
                            puzzle_view.setBackground(new BitmapDrawable(blurredBitmap));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                break;
            case R.id.lin_white:
                hard_view.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                puzzle_view.setBackgroundColor(getResources().getColor(R.color.white));
                break;

            case R.id.lin_color:
                hard_view.setVisibility(View.GONE);
                rlative_color.setVisibility(View.VISIBLE);
                recycler_background.setVisibility(View.GONE);
                setColorList();
                break;
            // Opens the color strip in gradient mode; its taps return with isSingleColor false.
            case R.id.lin_gradiant:
                toolbar.setVisibility(View.GONE);
                recycler_background.setVisibility(View.GONE);
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                rlative_color.setVisibility(View.VISIBLE);
                hard_view.setVisibility(View.GONE);
                setRecyclerColor();
                break;

            // Saving goes through the ad screen first; its result under request 1000 calls
            // initCall, which does the save.
            case R.id.linear_save:
                FUnctionAd_Load("save");
                break;
        }

    }


    /**
     * Closes the topmost open panel, checked in the order below, and only when none is open shows
     * the exit dialog. The toolbar is shown again in every case, including when the exit dialog
     * appears.
     */
    @Override
    public void onBackPressed() {
        // Checked first, so a back press with the piece tools open closes everything at once.
        toolbar.setVisibility(View.VISIBLE);
        if (hard_view.getVisibility() == View.VISIBLE) {
            rlative_layout.setVisibility(View.GONE);
            recycler_layout.setVisibility(View.GONE);
            text_view_layout.setVisibility(View.GONE);
            relative_sticker.setVisibility(View.GONE);
            rel_border.setVisibility(View.GONE);
            rel_bg.setVisibility(View.GONE);
            rlative_color.setVisibility(View.GONE);
            rlative_blur.setVisibility(View.GONE);
            hard_view.setVisibility(View.GONE);
            recycler_background.setVisibility(View.GONE);

        } else if (rlative_layout.getVisibility() == View.VISIBLE) {
            // The border and background tools also show rlative_layout, so back from them is
            // handled here; the rel_border and rel_bg branches below run only while rlative_layout
            // is hidden.
            rlative_layout.setVisibility(View.GONE);
            recycler_layout.setVisibility(View.GONE);
            text_view_layout.setVisibility(View.GONE);
            relative_sticker.setVisibility(View.GONE);
            rel_border.setVisibility(View.GONE);
            rel_bg.setVisibility(View.GONE);
            rlative_color.setVisibility(View.GONE);
            rlative_blur.setVisibility(View.GONE);
            hard_view.setVisibility(View.GONE);
            recycler_background.setVisibility(View.GONE);
        } else if (text_view_layout.getVisibility() == View.VISIBLE) {
            rlative_layout.setVisibility(View.GONE);
            recycler_layout.setVisibility(View.GONE);
            text_view_layout.setVisibility(View.GONE);
            relative_sticker.setVisibility(View.GONE);
            rel_border.setVisibility(View.GONE);
            rel_bg.setVisibility(View.GONE);
            rlative_color.setVisibility(View.GONE);
            rlative_blur.setVisibility(View.GONE);
            hard_view.setVisibility(View.GONE);
            recycler_background.setVisibility(View.GONE);
        } else if (relative_sticker.getVisibility() == View.VISIBLE) {
            rlative_layout.setVisibility(View.GONE);
            recycler_layout.setVisibility(View.GONE);
            text_view_layout.setVisibility(View.GONE);
            relative_sticker.setVisibility(View.GONE);
            rel_border.setVisibility(View.GONE);
            rel_bg.setVisibility(View.GONE);
            rlative_color.setVisibility(View.GONE);
            rlative_blur.setVisibility(View.GONE);
            recycler_background.setVisibility(View.GONE);
            hard_view.setVisibility(View.GONE);
        } else if (rel_border.getVisibility() == View.VISIBLE) {
            if (recycler_background.getVisibility() == View.VISIBLE) {
                recycler_background.setVisibility(View.GONE);
                rel_bg.setVisibility(View.VISIBLE);
            } else {
                rlative_layout.setVisibility(View.GONE);
                recycler_layout.setVisibility(View.GONE);
                text_view_layout.setVisibility(View.GONE);
                relative_sticker.setVisibility(View.GONE);
                rel_border.setVisibility(View.GONE);
                rel_bg.setVisibility(View.GONE);
                rlative_color.setVisibility(View.GONE);
                rlative_blur.setVisibility(View.GONE);
                hard_view.setVisibility(View.GONE);
            }
        } else if (rel_bg.getVisibility() == View.VISIBLE) {
            rlative_layout.setVisibility(View.GONE);
            recycler_layout.setVisibility(View.GONE);
            text_view_layout.setVisibility(View.GONE);
            relative_sticker.setVisibility(View.GONE);
            rel_border.setVisibility(View.GONE);
            rel_bg.setVisibility(View.GONE);
            rlative_color.setVisibility(View.GONE);
            rlative_blur.setVisibility(View.GONE);
            recycler_background.setVisibility(View.GONE);
            hard_view.setVisibility(View.GONE);
        } else if (rlative_color.getVisibility() == View.VISIBLE) {
            rlative_layout.setVisibility(View.GONE);
            recycler_layout.setVisibility(View.GONE);
            text_view_layout.setVisibility(View.GONE);
            relative_sticker.setVisibility(View.GONE);
            rel_border.setVisibility(View.GONE);
            rel_bg.setVisibility(View.GONE);
            rlative_color.setVisibility(View.GONE);
            rlative_blur.setVisibility(View.GONE);
            recycler_background.setVisibility(View.GONE);
            hard_view.setVisibility(View.GONE);
        } else if (rlative_blur.getVisibility() == View.VISIBLE) {
            rlative_layout.setVisibility(View.GONE);
            recycler_layout.setVisibility(View.GONE);
            text_view_layout.setVisibility(View.GONE);
            relative_sticker.setVisibility(View.GONE);
            rel_border.setVisibility(View.GONE);
            rel_bg.setVisibility(View.GONE);
            rlative_color.setVisibility(View.GONE);
            recycler_background.setVisibility(View.GONE);
            rlative_blur.setVisibility(View.GONE);
            hard_view.setVisibility(View.GONE);
        } else {

            // The exit dialog cannot be cancelled by tapping outside; only its check button
            // finishes the activity.
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
            alertDialog.setView(view);

            final Button btn_cancle = view.findViewById(R.id.button_cancel);
            final Button btn_check = view.findViewById(R.id.button_check);


            final AlertDialog dialog = alertDialog.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.show();


            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    finish();

                }
            });
        }


    }

    /**
     * Called by the sticker fragment's close button. Unlike the other close paths, it leaves
     * hard_view, the blur panel and the background item strip as they are.
     */
    @Override
    public void onStickerCloseClick() {
        toolbar.setVisibility(View.VISIBLE);
        rlative_layout.setVisibility(View.GONE);
        recycler_layout.setVisibility(View.GONE);
        text_view_layout.setVisibility(View.GONE);
        relative_sticker.setVisibility(View.GONE);
        rel_border.setVisibility(View.GONE);
        rel_bg.setVisibility(View.GONE);
        rlative_color.setVisibility(View.GONE);
    }

    /**
     * Adds a sticker image loaded from the tapped URL and makes it the single sticker in edit
     * mode.
     */
    @Override
    public void onStickerItemClk(String url) {
        StickerImageView iv_sticker = new StickerImageView(this);
        iv_sticker.setImageGlide(url);
        canvas.addView(iv_sticker);
        stickerImageViewList.add(iv_sticker);
        setCurrentEdit(iv_sticker);
    }

    /**
     * Kept so that updateFragment can refresh the sticker tab after a resume.
     */
    @Override
    public void onFragupdate(FragmentTab fragmentTab) {
        this.fragmentTab = fragmentTab;
    }

    /**
     * position indexes colorList in single-color mode and ColorGradientList in gradient mode,
     * whichever strip was built last. A gradient becomes a linear rectangle with 10-pixel corners.
     */
    @Override
    public void onColorItemClick(int position, boolean isSingleColor) {
        if (isSingleColor) {
            puzzle_view.setBackgroundColor(colorList[position]);
        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setColors(new int[]{
                    ((PointInfo) ColorGradientList.get(position)).startColor,
                    ((PointInfo) ColorGradientList.get(position)).endColor});
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(10);
            puzzle_view.setBackground(gd);
        }
    }

    /**
     * Rebuilds the collage for a tapped layout. Bitmaps are decoded again for the tapped layout's
     * size, while the view gets the layout at the same position in getPuzzleLayouts(count), the
     * list the strip was filled from.
     */
    @Override
    public void onItemClick(PuzzleLayout layout, int themeId, int position) {
        List<PuzzleLayout> puzzleLayouts = PuzzleUtils.getPuzzleLayouts(count);

        // Clearing first keeps one bitmap per path; without it, the old pieces would be added
        // again after the new ones.
        bitmapList.clear();
        for (int i = 0; i < imagelist.size(); i++) {
            Bitmap bitmap = decodeSampledBitmapFromFile(imagelist.get(i), layout);
            bitmapList.add(bitmap);
        }

        puzzle_view.setPuzzleLayout(puzzleLayouts.get(position));

        puzzle_view.setTouchEnable(true);
        puzzle_view.setNeedDrawLine(false);
        puzzle_view.setNeedDrawOuterLine(false);
        puzzle_view.setLineSize(4);

        puzzle_view.setLineColor(getResources().getColor(R.color.colorMain));
        puzzle_view.setSelectedLineColor(getResources().getColor(R.color.colorMain));
        puzzle_view.setHandleBarColor(getResources().getColor(R.color.colorMain));
        puzzle_view.setAnimateDuration(300);

        puzzle_view.setOnPieceSelectedListener(new PuzzleView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PuzzlePiece piece, int position) {

                hard_view.setVisibility(View.VISIBLE);
            }
        });

        puzzle_view.setPiecePadding(10);

        puzzle_view.addPieces(bitmapList);


    }

    /**
     * Decodes one photo, downsampled to roughly the size of the given layout, for use as a puzzle
     * piece. The sample size comes from calculateInSampleSize, the photo's bounds and the layout's
     * width and height, at least the screen's width: a layout not yet set on the view is 0 x 0.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imgPath, PuzzleLayout
            layout) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int side = Resources.getSystem().getDisplayMetrics().widthPixels;
        options.inSampleSize = calculateInSampleSize(options, Math.max((int) layout.width(), side),
                Math.max((int) layout.height(), side));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    /**
     * Finds the largest power of two that keeps both halves of the photo above the requested size.
     * Example: a 4000 x 3000 photo with 1080 x 1080 requested has halves of 2000 and 1500, both
     * above 1080 at 1, so the size becomes 2; 1500 / 2 = 750 ends the loop, giving 2. A photo
     * within the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // Width and height are read crosswise and also compared crosswise, so outHeight is still
        // checked against reqHeight and outWidth against reqWidth.
        int photoWidth = options.outHeight;
        int photoHeight = options.outWidth;
        int inSampleSize = 1;

        if (photoWidth > reqHeight || photoHeight > reqWidth) {
            int halfWidth = photoWidth / 2;
            int halfHeight = photoHeight / 2;
            while ((halfWidth / inSampleSize) > reqHeight && (halfHeight / inSampleSize) >
                    reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Request codes: 5123 is a blur-panel pick, 5623 a custom background pick, 94 an album
     * replacement for the selected piece, and 1000 the return from the ad screen. The gallery
     * hands its picks back through MediaUtils.backgroundPaths, and only the first entry is used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5123 && resultCode == RESULT_OK) {
            // Added to dummyimagelist so it appears in the blur strip. drawabledata is not updated
            // here, so the blur slider still works on the earlier background.
            dummyimagelist.add(MediaUtils.backgroundPaths.get(0));
            Bitmap bitmap = BitmapFactory.decodeFile(MediaUtils.backgroundPaths.get(0));
            puzzle_view.setBackground(new BitmapDrawable(bitmap));
            blurAdapter.notifyDataSetChanged();
        }
        if (requestCode == 5623 && resultCode == RESULT_OK) {
            dummyimagelist.add(MediaUtils.backgroundPaths.get(0));
            Bitmap bitmap = BitmapFactory.decodeFile(MediaUtils.backgroundPaths.get(0));
            puzzle_view.setBackground(new BitmapDrawable(bitmap));
        }
        if (requestCode == 94 && resultCode == RESULT_OK) {
            String pathToLoad = MediaUtils.backgroundPaths.get(0);
            // Loaded as RGB_565, which takes two bytes per pixel instead of four. The bitmap
            // replaces the selected piece, and a failed load shows a snackbar.
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    puzzle_view.replace(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Snackbar.make(puzzle_view, "Replace Failed!", Snackbar.LENGTH_SHORT).show();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            Picasso.with(this)
                    .load("file:///" + pathToLoad)
                    .config(Bitmap.Config.RGB_565)
                    .into(target);
        }

        // Read whatever the result code; any result for request 1000 leads to a save.
        String where = data != null ? data.getStringExtra("where") : null;
        if (requestCode == 1000) {
            initCall(where);
        }
    }

    /**
     * Sets the tapped blur-strip image as the background and keeps it in drawabledata as the blur
     * slider's source. A file that cannot be decoded changes nothing.
     */
    @Override
    public void onPhotoItemClick(int position) {
        File f = new File(dummyimagelist.get(position));
        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        if (bitmap != null) {
            puzzle_view.setBackground(new BitmapDrawable(bitmap));
            drawabledata = puzzle_view.getBackground();
        }
    }

    /**
     * Handles both web calls. A body whose status is not "1" is ignored, and a parse failure is
     * printed and leaves the screen unchanged.
     */
    @Override
    public void onResponse(Object resObj, WebCallType webCallType) {
        if (resObj != null) {
            if (webCallType == WebCallType.GET_STICKER_LIST) {
                try {
                    JSONObject jsonObjRoot = new JSONObject(resObj.toString());
                    String status = jsonObjRoot.getString("status");
                    if (status.equals("1")) {
                        StickerList stickerList = gson.fromJson(resObj.toString(), StickerList.class);
                        List<Datum> data = new ArrayList<>();
                        data = stickerList.getData();
                        // Hands the list to LoadSticker, which wraps the progress dialog around
                        // putting the sticker fragment in place.
                        new LoadSticker().execute(data);
                    }
                } catch (JSONException js) {
                    js.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (webCallType == WebCallType.GET_PATTERN) {
                try {
                    JSONObject jsonObjRoot = new JSONObject(resObj.toString());
                    String status = jsonObjRoot.getString("status");
                    System.out.println("ResponseFragment: " + resObj.toString());
                    if (status.equals("1")) {
                        StickerList stickerList = gson.fromJson(resObj.toString(), StickerList.class);
                        // Replaces the global cache, so later resumes build the strip from memory
                        // instead of requesting it again.
                        MediaUtils.globalBackgroundList = new ArrayList<>();
                        MediaUtils.globalBackgroundList.addAll(stickerList.getData());
                        recyclerViews_bg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        recyclerViews_bg.setHasFixedSize(true);
                        backgroundEditAdapter = new BackgroundEditAdapter(this, MediaUtils.globalBackgroundList, this);
                        recyclerViews_bg.setAdapter(backgroundEditAdapter);

                    }

                } catch (JSONException js) {
                    js.printStackTrace();
                }
            }


        }
    }

    @Override
    public void onError(String msg) {

    }

    /**
     * Opens a category's items and decides whether they are usable. The time stored under back_
     * plus the category name is compared with now: no stored time, or one more than a day away,
     * sets isavilable true, which sends item taps to the reward dialog.
     */
    @Override
    public void onBackgroundItemClick(int position) {
        maincategorytitle = MediaUtils.globalBackgroundList.get(position).getCategoryName();

        sharedPreferences = getSharedPreferences("uvs_background", 0);
        // editor is kept in a field because setSharedPreferance writes through it after the
        // reward.
        editor = sharedPreferences.edit();
        oldtime = sharedPreferences.getString("back_" + MediaUtils.globalBackgroundList.get(position).getCategoryName(), null);
        if (oldtime != null) {
            isavilable = compareTime(oldtime);
        } else {
            isavilable = true;
        }
        backgroundItemList = MediaUtils.globalBackgroundList.get(position).getStickers();
        rel_bg.setVisibility(View.GONE);
        recycler_background.setVisibility(View.VISIBLE);
        recycler_background.setHasFixedSize(true);
        recycler_background.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundEditItemAdapter = new BackgroundEditItemAdapter(this, backgroundItemList, this, isavilable);
        recycler_background.setAdapter(backgroundEditItemAdapter);
    }

    /**
     * True when the two times are more than a day apart in either direction. Example: a time
     * stored 25 hours ago differs by 90,000,000 ms, which is above 86,400,000, so true; a time
     * stored an hour ago gives false. Both strings use dd/MM/yyyy HH:mm:ss, so precision is one
     * second.
     */
    public boolean compareTime(String oldtime) {
        String newtime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            // Parsing the String
            d1 = format.parse(oldtime);
            d2 = format.parse(newtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calculate time difference in milliseconds

        long diff = d1.getTime() - d2.getTime();
        diff = Math.abs(diff);
        boolean diffValuedays = false;
        if (diff > MILLIS_PER_DAY) {
            diffValuedays = true;
        }
        System.out.println("moreThanDayAdapter: " + diffValuedays);
        return diffValuedays;
    }

    /**
     * Each resume checks the background flag again and may refresh the sticker tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkisBackgroundavilable();
        updateFragment();
    }

    /**
     * After 1000 ms, refreshes the sticker tab once when the global flag is set, clearing the flag
     * first so the refresh is not repeated.
     */
    private void updateFragment() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Glob.tempStickeravialble) {
                    Glob.tempStickeravialble = false;
                    if (fragmentTab != null) {
                        fragmentTab.update();
                    }
                }
            }
        }, 1000);
    }

    /**
     * With isavilable false, meaning an unlock stored less than a day ago, the tapped image is
     * fetched from its URL; otherwise a message and the reward dialog are shown.
     */
    @Override
    public void onBackgroundEditItemClick(String url) {
        if (!isavilable) {
            // The image is downloaded on a background thread and set on the UI thread. On an
            // IOException the background stays as it was.
            new Thread(() -> {
                try (InputStream in = new URL(url).openConnection().getInputStream()) {
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    runOnUiThread(() -> {
                        puzzle_view.setBackground(new BitmapDrawable(bmp));
                        drawabledata = puzzle_view.getBackground();
                    });
                } catch (IOException e) {
                    System.out.println(e);
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "coming soon", Toast.LENGTH_SHORT).show();
            onRewardDialog();
        }
    }

    /**
     * Builds the unlock dialog. Tapping unlock disables the button and shows a spinner; after 500
     * ms the ad starts loading, and 1000 ms after that this activity is attached as its listener.
     * The load or failure callbacks make the button clickable again.
     */
    public void onRewardDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reword, null);
        dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        imageView = dialog.findViewById(R.id.img_view_cancel);
        imageView2 = dialog.findViewById(R.id.img_view_logo);
        linearLayout = dialog.findViewById(R.id.lin_unloack);
        progressBar = dialog.findViewById(R.id.progress_loading);
        LinearLayout lin_use = dialog.findViewById(R.id.lin_use);

        lin_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Comming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until an ad callback arrives, so repeated taps cannot start several
                // loads.
                linearLayout.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Please Wait", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RewardAd(TempActivity.this);
                        getRewardAds(TempActivity.this, TempActivity.this);
                    }
                }, 500);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Records the unlock: key receives the current time that onBackgroundItemClick later compares,
     * and key plus isavilable is set true. It needs editor and both adapters from an earlier
     * category tap, and isavilable itself is only recomputed on the next category tap.
     */
    public void setSharedPreferance(String key) {
        editor.putBoolean(key + "isavilable", true);
        editor.putString(key, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
        editor.commit();
        editor.apply();
        backgroundEditItemAdapter.notifyDataSetChanged();
        backgroundEditAdapter.notifyDataSetChanged();
    }


    /**
     * The ad is shown as soon as it loads, and the unlock button and logo are restored.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        linearLayout.setClickable(true);
        progressBar.setVisibility(View.INVISIBLE);
        imageView2.setVisibility(View.VISIBLE);
        Glob.mRewardedVideoAd.show();
    }

    /**
     * The unlock is saved only when onRewarded set isreward before the close; closing early shows
     * a message and leaves the category locked.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (!maincategorytitle.equals("")) {
            if (isreward) {
                isreward = false;
                setSharedPreferance("back_" + maincategorytitle);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Watch Full Video To Enjoy This Function.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        isreward = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Restores the button and logo so the user can try again.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        linearLayout.setClickable(true);
        progressBar.setVisibility(View.INVISIBLE);
        imageView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRewardedVideoCompleted() {
        linearLayout.setClickable(true);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }


    /**
     * Does no real background work: doInBackground returns its input unchanged. The task exists to
     * show the progress dialog before the sticker fragment is put in place and to dismiss it
     * afterwards.
     */
    public class LoadSticker extends AsyncTask<List<Datum>, Void, List<Datum>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progress != null) {
                progress.setMessage("Please Wait...");
                // Skipped while the activity is finishing, since the dialog's window would be
                // going away.
                if (!isFinishing()) {
                    progress.show();
                }
            }

        }

        @Override
        @SafeVarargs
        protected final List<Datum> doInBackground(List<Datum>... lists) {
            return lists[0];
        }

        /** Puts the panel in place on the UI thread, where fragment transactions belong. */
        @Override
        protected void onPostExecute(List<Datum> data) {
            super.onPostExecute(data);
            NewFragment fragment = new NewFragment(data);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragmentParent, fragment);
            fragmentTransaction.commit();
            fragment.setStickerClose(TempActivity.this);
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            relative_sticker.setVisibility(View.VISIBLE);
            isloaded = true;
        }
    }


    /**
     * Dismisses a progress dialog that is still showing so that it does not outlive the activity's
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

    }

    /**
     * Captures the collage as a JPEG and, once it is written, opens the share screen.
     */
    public void onSaveClick() {

        hard_view.setVisibility(View.GONE);
        // Hides the selection lines and handles before capture so they do not appear in the image.
        puzzle_view.setLineColor(Color.TRANSPARENT);
        puzzle_view.setSelectedLineColor(Color.TRANSPARENT);
        puzzle_view.setHandleBarColor(Color.TRANSPARENT);

        // Sticker frames and buttons are hidden as well; neither they nor the line colors are
        // restored after the save.
        for (int i = 0; i < stickerTextViewList.size(); i++) {
            stickerTextViewList.get(i).setControlItemsHidden(true);
        }
        for (int i = 0; i < stickerImageViewList.size(); i++) {
            stickerImageViewList.get(i).setControlItemsHidden(true);
        }

        // The capture is save_layout's drawing cache, so only what is drawn inside save_layout
        // ends up in the file.
        save_layout.setDrawingCacheEnabled(true);
        save_layout.buildDrawingCache();
        savebitmap = save_layout.getDrawingCache();


        Random random = new Random();
        // Names use a random number from 0 to 9999, so two saves can pick the same name; an
        // existing file with that name is deleted and written again.
        int imgNo = random.nextInt(10000);
        String rootdir = Environment.getExternalStorageDirectory().toString();
        String appName = MediaUtils.getAppName(this);
        // joinPaths gives root/appName//picture/; java.io.File collapses the doubled slash.
        File tempFile = new File(joinPaths(rootdir + "/" + appName + "/", "/picture/"));

        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        File file = new File(tempFile, "PICMIX_Image-" + imgNo + ".jpg");
        // Both shared paths are set before the write and are read by the share screen; after a
        // failed write they point at a missing or partial file.
        MediaUtils.imagePathOne = file.getAbsolutePath();
        MediaUtils.imagePathTwo = file.getAbsolutePath();
        String filepath = file + "";

        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // JPEG at quality 100. A failed write is reported, and the share screen is not opened.
            savebitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Save Failed!", Toast.LENGTH_SHORT).show();
            return;
        }

        startActivity(new Intent(this, CreationShareActivity.class));


    }


    /**
     * Only one image sticker is in edit mode at a time: the previous one leaves edit mode before
     * the new one enters it.
     */
    private void setCurrentEdit(StickerView sticker) {
        if (this.currentSticker != null)
            this.currentSticker.setInEdit(false);
        this.currentSticker = sticker;

        this.currentSticker.setInEdit(true);

    }

    /**
     * The tag is not used; every return from the ad screen saves.
     */
    public void initCall(String where) {
        onSaveClick();
    }

    /**
     * Opens the ad screen, marked as neither splash nor exit, under request 1000; onActivityResult
     * then continues with the save.
     */
    private void FUnctionAd_Load(String where) {
        this.where = where;
        Intent intent = new Intent(this, TestAdActivity.class);
        intent.putExtra("where", where);
        intent.putExtra("issplash", false);
        intent.putExtra("isexit", false);

        startActivityForResult(intent, 1000);
    }

    /**
     * Stores the shared rewarded-video instance in Glob and starts a load only when no ad is
     * loaded yet.
     */
    public static void RewardAd(Context context) {
        Glob.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        if (!Glob.mRewardedVideoAd.isLoaded()) {

            System.out.println("Glob.Rewarded_Video:: " + Glob.Rewarded_Video);
            Glob.mRewardedVideoAd.loadAd(Glob.Rewarded_Video, new AdRequest.Builder().build());
        }
    }

    /**
     * After a 1000 ms delay, attaches a listener to the shared rewarded ad that forwards every
     * callback to the given listener, and reports an ad that has loaded by then. If either the ad
     * instance or the listener is null, callbacks are dropped.
     */
    public void getRewardAds(Context context, final OnRewardAdListner onRewardAdListner) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Glob.mRewardedVideoAd != null) {
                    Glob.mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoAdLoaded();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoAdOpened();
                            }
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoStarted();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoAdClosed();
                            }
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewarded(rewardItem);
                            }
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoAdLeftApplication();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode) {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoAdFailedToLoad(errorCode);
                            }
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            if (onRewardAdListner != null) {
                                onRewardAdListner.onRewardedVideoCompleted();
                            }
                        }
                    });
                    // An ad that was already loaded, or loaded during the delay, reported it to no
                    // listener; it is passed on now.
                    if (Glob.mRewardedVideoAd.isLoaded() && onRewardAdListner != null) {
                        onRewardAdListner.onRewardedVideoAdLoaded();
                    }
                }
            }
        }, 1000);
    }
}
