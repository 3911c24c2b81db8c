/*
 * Covers splash, home, the sticker and background stores, settings, the more-apps market, the exit
 * screen and the ad gate TestAdActivity. Most navigations start the gate with a "where" extra.
 * AppRun.passAdGate or passGate lets it through and hands back what the caller starts next; null
 * means nothing was started. Network behaviour is steered through the JVM proxy properties:
 * AppRun.serve supplies the replacement server, answer points http at the test's own server with a
 * chosen body, and some tests aim the proxies at a closed or silent socket, restoring them
 * afterwards. Ad SDK callbacks are fired by reading private listener fields through field, and
 * ShadowAdLoaderBuilder records Google loader listeners. Static Glob settings are set before a
 * screen is launched.
 */
package com.torsano.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.sun.net.httpserver.HttpServer;
import com.torsano.photomaker.activity.BackgroundStoreActiviry;
import com.torsano.photomaker.activity.CollageDataShowActivity;
import com.torsano.photomaker.activity.CollageGalleryActivity;
import com.torsano.photomaker.activity.CollageHomeActivity;
import com.torsano.photomaker.activity.CreationShareActivity;
import com.torsano.photomaker.activity.PhotoMyCreationActivity;
import com.torsano.photomaker.activity.SettingActivity;
import com.torsano.photomaker.activity.SpalshScreenActivity;
import com.torsano.photomaker.activity.StickerStoreActiviry;
import com.torsano.photomaker.activity.StoreActivity;
import com.torsano.photomaker.activity.TestAdActivity;
import com.torsano.photomaker.adapter.StoreAdsAdapter;
import com.torsano.photomaker.market.Exit_Activity;
import com.torsano.photomaker.market.MarketActivity;
import com.torsano.photomaker.model.Sticker;
import com.torsano.photomaker.sticker.StickerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Splash, home, the sticker and background stores, settings, more apps, exit and the ad gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Home with the replacement server, its sticker categories listed. */
    private static CollageHomeActivity home() throws Exception {
        // Server first, then storage access, then launch, so that home loads its categories from
        // the replacement server.
        AppRun.serve();
        AppRun.grantStorage();
        CollageHomeActivity home = AppRun.launch(CollageHomeActivity.class);
        RecyclerView list = home.findViewById(R.id.recycler_store);
        // Categories arrive asynchronously. The wait ends once the adapter is set, and idle(0)
        // then lays out the rows.
        AppRun.waitFor(() -> list.getAdapter() != null);
        AppRun.idle(0);
        return home;
    }

    /** The row at position once the list has been laid out. */
    private static View row(RecyclerView list, int position) {
        // Lets pending layout run. The result is null for a position not laid out, and callers
        // dereference it directly.
        AppRun.idle(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : null;
    }

    /** Passes the ad gate the caller started and returns what the caller starts then. */
    private static Intent throughGate(Activity caller, String where) {
        // Checks that the gate the caller started carries the expected where before passing it.
        assertEquals(where, AppRun.started().getStringExtra("where"));
        return AppRun.passGate(caller);
    }

    @Test
    public void offlineStartOpensHomeAndItsDialogCloses() throws Exception {
        // A null active network makes the app see no connection, so the splash shows the offline
        // toast.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SpalshScreenActivity splash = AppRun.launch(SpalshScreenActivity.class);
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
        // Nothing is started by 4900 ms, but the splash has finished by 5100 ms, so home starts
        // between those times.
        AppRun.idle(4900);
        assertNull(AppRun.started());
        AppRun.idle(200);
        assertTrue(splash.isFinishing());

        CollageHomeActivity home = (CollageHomeActivity) AppRun.next();
        // Home's loader is hidden offline, and the dialog it shows closes on img_views.
        assertEquals(View.GONE, home.findViewById(R.id.loadding).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.img_views).performClick();
        assertFalse(dialog.isShowing());
        AppRun.screenshot(home, "home-offline");
    }

    @Test
    public void startWithServerPassesAdGateAndListsCategories() throws Exception {
        AppRun.serve();
        // Timer is cleared so that the wait below sees the value from the served settings, not one
        // left over.
        Glob.Timer = null;
        SpalshScreenActivity splash = AppRun.launch(SpalshScreenActivity.class);
        // Once settings have arrived, the Facebook interstitial id also comes from them.
        AppRun.waitFor(() -> "1000".equals(Glob.Timer));
        assertEquals("000000000000001_100000000000009", Glob.fb_Intestitial);
        // Six seconds of idling in two steps before the gate opens and leads to home.
        AppRun.idle(1000);
        AppRun.idle(5000);
        CollageHomeActivity home = (CollageHomeActivity) AppRun.passAdGate(splash);
        assertTrue(splash.isFinishing());

        RecyclerView list = home.findViewById(R.id.recycler_store);
        AppRun.waitFor(() -> list.getAdapter() != null);
        // Three categories are served. Row 0 is Blocks with 3 stickers, labelled FREE; row 1 has
        // 4.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.loadding).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_nodata).getVisibility());
        View first = row(list, 0);
        assertEquals("Blocks", ((TextView) first.findViewById(R.id.txt_main_title)).getText().toString());
        assertEquals("3 Stickers", ((TextView) first.findViewById(R.id.txt_total)).getText().toString());
        assertEquals("FREE", ((TextView) first.findViewById(R.id.txt_click)).getText().toString());
        assertEquals("4 Stickers", ((TextView) row(list, 1).findViewById(R.id.txt_total)).getText().toString());
        ImageView thumb = first.findViewById(R.id.img_sticker);
        // The category thumbnail loads asynchronously, so the test waits for it before the
        // screenshot.
        AppRun.waitFor(() -> thumb.getDrawable() != null);
        AppRun.screenshot(home, "home");
    }

    @Test
    public void failingRequestShowsNoData() throws Exception {
        // The http proxy settings are saved so they can be put back after the test.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Port 0 picks a free port, and the socket closes at the end of the block. The proxy then
        // points at a port that refuses connections, so every http request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            CollageHomeActivity home = AppRun.launch(CollageHomeActivity.class);
            View noData = home.findViewById(R.id.rl_nodata);
            // A failed request shows no-data and hides both the list and the loader.
            AppRun.waitFor(() -> noData.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, home.findViewById(R.id.recycler_store).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.loadding).getVisibility());
        } finally {
            // The old values are put back only when a proxy host was set before the test.
            if (host != null) {
                System.setProperty("http.proxyHost", host);
                System.setProperty("http.proxyPort", port);
            }
        }
    }

    @Test
    public void categoryOpensStorePreviewAndUnlockDialogStaysLocked() throws Exception {
        CollageHomeActivity home = home();
        // Row 1 is Bubbles. The click opens its sticker store through the gate.
        row(home.findViewById(R.id.recycler_store), 1).performClick();
        StickerStoreActiviry store = (StickerStoreActiviry) AppRun.passAdGate(home);
        assertEquals("Bubbles", AppRun.text(store, R.id.txt_main_title));
        assertEquals("4 Stickers", AppRun.text(store, R.id.txt_total));
        RecyclerView grid = store.findViewById(R.id.recycler_main);
        assertEquals(4, grid.getAdapter().getItemCount());
        // A locked pack shows the unlock button and hides the use button.
        assertEquals(View.VISIBLE, store.findViewById(R.id.lin_unloack).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.lin_use).getVisibility());

        row(grid, 2).performClick();
        // Tapping a sticker passes a gate after which nothing is started; the preview overlay then
        // shows.
        assertNull(AppRun.passAdGate(store));
        View preview = store.findViewById(R.id.img_views_views);
        assertEquals(View.VISIBLE, preview.getVisibility());
        AppRun.screenshot(store, "sticker-store-preview");
        // Back first hides the preview and keeps the store open.
        store.onBackPressed();
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(store.isFinishing());

        store.findViewById(R.id.lin_unloack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's unlock shows Please Wait and a progress bar. Three seconds later the pack
        // is still locked and no uvs_sticker preference has been written.
        dialog.findViewById(R.id.lin_unloack).performClick();
        assertEquals("Please Wait", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_loading).getVisibility());
        AppRun.idle(3000);
        AppRun.screenshot(store, "sticker-store");
        assertEquals(View.VISIBLE, store.findViewById(R.id.lin_unloack).getVisibility());
        assertTrue(store.getSharedPreferences("uvs_sticker", 0).getAll().isEmpty());
        dialog.findViewById(R.id.img_view_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void seeMoreListsStickerAndBackgroundCategories() throws Exception {
        CollageHomeActivity home = home();
        // See more opens StoreActivity directly, without the gate.
        home.findViewById(R.id.txt_see_more).performClick();
        StoreActivity store = (StoreActivity) AppRun.next();
        RecyclerView stickers = store.findViewById(R.id.recycler_sticker);
        assertEquals(3, stickers.getAdapter().getItemCount());
        row(stickers, 2).performClick();
        // Sticker row 2 goes through the gate with where "stickerClick" and leads to the Gems page
        // with its 3 stickers.
        Intent pack = throughGate(store, "stickerClick");
        // Takes the started sticker page off the application's queue of started activities before
        // the background list is used.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StickerStoreActiviry.class.getName(), pack.getComponent().getClassName());
        assertEquals("Gems", pack.getStringExtra("title"));
        assertEquals(3, pack.getParcelableArrayListExtra("StickerList").size());

        RecyclerView backgrounds = store.findViewById(R.id.recycler_store);
        AppRun.waitFor(() -> backgrounds.getAdapter() != null);
        assertEquals(3, backgrounds.getAdapter().getItemCount());
        AppRun.screenshot(store, "store");
        // Background row 0 is Bold with 3 backgrounds, opened through the gate into
        // BackgroundStoreActiviry.
        row(backgrounds, 0).performClick();
        BackgroundStoreActiviry background = (BackgroundStoreActiviry) AppRun.passAdGate(store);
        assertEquals("Bold", AppRun.text(background, R.id.txt_main_title));
        assertEquals("3 Backgrounds", AppRun.text(background, R.id.txt_total));
        assertEquals("Backgrounds", AppRun.text(background, R.id.img_title));
    }

    @Test
    public void drawerOpensSettings() throws Exception {
        CollageHomeActivity home = home();
        home.findViewById(R.id.img_drawer).performClick();
        // The drawer reaches settings through the gate. The version text comes from BuildConfig.
        SettingActivity settings = (SettingActivity) AppRun.passAdGate(home);
        assertEquals("Version " + BuildConfig.VERSION_NAME, AppRun.text(settings, R.id.txt_version));
        settings.findViewById(R.id.txt_privacy).performClick();
        // Privacy opens Glob.privacy, and rate opens the Play Store page for the app's own
        // package.
        assertEquals(Glob.privacy, AppRun.started().getDataString());
        settings.findViewById(R.id.txt_rate).performClick();
        assertEquals("market://details?id=com.torsano.photomaker", AppRun.started().getDataString());
    }

    @Test
    public void moreIconOpensMarketWhoseAppsOpenTheirStorePage() throws Exception {
        CollageHomeActivity home = home();
        ImageView more = home.findViewById(R.id.more);
        // The more icon's frame animation is already running when home is shown.
        assertTrue(((AnimationDrawable) more.getDrawable()).isRunning());
        more.performClick();
        // The market opens without the gate and lists 3 apps. Tapping the first card opens its
        // store page.
        MarketActivity market = (MarketActivity) AppRun.next();
        RecyclerView apps = market.findViewById(R.id.recycler_apps);
        AppRun.waitFor(() -> apps.getAdapter() != null);
        assertEquals(3, apps.getAdapter().getItemCount());
        View first = row(apps, 0);
        assertEquals("Photo Editor", ((TextView) first.findViewById(R.id.txt_appname)).getText().toString());
        AppRun.screenshot(market, "market");
        first.findViewById(R.id.card_view).performClick();
        assertEquals("market://details?id=com.example.photoeditor", AppRun.started().getDataString());
    }

    @Test
    public void backAsksToExitNoReturnsYesClosesAfterAdGate() throws Exception {
        CollageHomeActivity home = home();
        // Back on home opens the exit screen directly. No finishes only that screen, and home
        // stays.
        home.onBackPressed();
        Exit_Activity exit = (Exit_Activity) AppRun.next();
        exit.findViewById(R.id.btn_no).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = (Exit_Activity) AppRun.next();
        // Yes starts the gate with isexit true. The exit screen stays until the gate passes,
        // starts nothing more, and then finishes.
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(AppRun.started().getBooleanExtra("isexit", false));
        assertFalse(exit.isFinishing());
        assertNull(AppRun.passAdGate(exit));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void homeButtonsReachTheirScreensThroughTheAdGate() throws Exception {
        AppRun.serve();
        CollageHomeActivity home = AppRun.launch(CollageHomeActivity.class);
        // The collage button first asks for permissions with request code 101 through the system
        // permission request action.
        home.findViewById(R.id.img_collage_list).performClick();
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppRun.started().getAction());
        AppRun.grantStorage();
        // Storage is granted and the result is fed back by hand. Each 0 is PERMISSION_GRANTED, so
        // home goes on to the gate with where "collage".
        home.onRequestPermissionsResult(101, new String[]{"a", "b", "c"}, new int[]{0, 0, 0});
        assertEquals(CollageDataShowActivity.class.getName(), throughGate(home, "collage").getComponent().getClassName());

        // The queue of started activities is cleared so that the next throughGate reads the new
        // gate, not an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.img_magazine_list).performClick();
        Intent tree = throughGate(home, "treecollage");
        assertEquals(CollageGalleryActivity.class.getName(), tree.getComponent().getClassName());
        // The tree-collage button opens the picker with is_start 444, the tree mode that
        // GalleryTest also uses.
        assertEquals(444, tree.getIntExtra("is_start", 0));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.img_creation).performClick();
        assertEquals(PhotoMyCreationActivity.class.getName(), throughGate(home, "creation").getComponent().getClassName());
    }

    @Test
    public void adGateReturnsItsWhereOnTimeoutAndOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestAdActivity.class);
        intent.putExtra("where", "drawer");
        TestAdActivity waited = AppRun.launch(intent);
        assertFalse(waited.isFinishing());
        AppRun.idle(3000);
        assertTrue(waited.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(waited).getResultCode());
        assertEquals("drawer", shadowOf(waited).getResultIntent().getStringExtra("where"));

        // Back ends the gate early, with the same result and where, and starts nothing, even with
        // isexit set.
        intent.putExtra("where", "exit").putExtra("isexit", true);
        TestAdActivity backed = AppRun.launch(intent);
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(backed).getResultCode());
        assertEquals("exit", shadowOf(backed).getResultIntent().getStringExtra("where"));
        assertNull(AppRun.started());
    }

    /** Sends one touch gesture through the window, in screen coordinates. */
    private static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        // Down, move and up 10 ms apart, all at one start time t. Coordinates are in the window,
        // since they go to the decor view.
        long t = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        // Lets work posted by the touch handling run before the caller checks the view.
        AppRun.idle(20);
    }

    @Test
    public void stickerMovesScalesRotatesAndDeletesByTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout canvas = new FrameLayout(activity);
        activity.setContentView(canvas);
        StickerTextView sticker = new StickerTextView(activity);
        sticker.setText("Hello");
        canvas.addView(sticker);
        AppRun.idle(50);
        int[] at = new int[2];
        canvas.getLocationOnScreen(at);
        // Touches are placed 14 dp in from a corner to land on that corner's handle.
        float handle = 14 * activity.getResources().getDisplayMetrics().density;
        float x = sticker.getX();
        float y = sticker.getY();
        // The centre on screen is the canvas location plus the sticker's position plus half its
        // size.
        float cx = at[0] + x + sticker.getWidth() / 2f;
        float cy = at[1] + y + sticker.getHeight() / 2f;

        // Dragging from the centre moves the sticker by the same 100 and 50, within 1 pixel.
        drag(activity, cx, cy, cx + 100, cy + 50);
        assertEquals(x + 100, sticker.getX(), 1);
        assertEquals(y + 50, sticker.getY(), 1);
        cx += 100;
        cy += 50;
        // The bottom-right handle, found from the sticker's new position.
        float hx = at[0] + sticker.getX() + sticker.getWidth() - handle;
        float hy = at[1] + sticker.getY() + sticker.getHeight() - handle;
        // Twice as far from the centre and a quarter turn round it.
        drag(activity, hx, hy, cx - 2 * (hy - cy), cy + 2 * (hx - cx));
        // If the handle sits at (40, 30) from the centre, the target is (-60, 80). Its distance,
        // 100, is twice 50, and it lies 90 degrees round, so scale is 2 and rotation is 90.
        assertEquals(2, sticker.getScaleX(), 0.05);
        assertEquals(90, sticker.getRotation(), 1);

        StickerTextView other = new StickerTextView(activity);
        canvas.addView(other);
        AppRun.idle(50);
        // A drag that does not move, on the second sticker's top-left handle, is a tap. It removes
        // that sticker, leaving one child, the first sticker.
        float tx = at[0] + other.getX() + handle;
        float ty = at[1] + other.getY() + handle;
        drag(activity, tx, ty, tx, ty);
        assertEquals(1, canvas.getChildCount());
        assertTrue(sticker.getParent() == canvas);
    }

    /** Points the http proxy at a server of the test's own that answers every request with body. */
    private static HttpServer answer(String body) throws IOException {
        // Port 0 binds a free local port. Every request receives 200 with the same body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange there is no body, which is used when body is
            // empty.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Plain http requests to any host now go through this server. The caller stops it when
        // done.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** The private field name of owner. */
    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the splash on the ad settings body, the Facebook splash ad failing as soon as it is
     * loaded when adFails, until it starts the home screen, and returns after how many ms it did.
     */
    private static long splashOpensHome(String body, boolean adFails) throws Exception {
        HttpServer server = answer(body);
        try {
            Glob.Timer = null;
            SpalshScreenActivity splash = AppRun.launch(SpalshScreenActivity.class);
            // Waits until the served settings are applied or the Facebook ad object exists.
            AppRun.waitFor(() -> "1000".equals(Glob.Timer) || field(splash, "fb_interstitialAd") != null);
            long waited = 0;
            // When adFails, the method idles in 100 ms steps, up to 2000, until the ad object
            // exists, counting the time in waited.
            for (; adFails && field(splash, "fb_interstitialAd") == null && waited < 2000; waited += 100) {
                AppRun.idle(100);
            }
            if (adFails) {
                ((InterstitialAdListener) field(field(splash, "fb_interstitialAd"), "listener")).onError(null, new AdError());
            }
            // waited keeps growing in 100 ms steps until something is started, up to 7000. The
            // returned value is therefore the total idle time rounded to 100 ms.
            for (; AppRun.started() == null && waited < 7000; waited += 100) {
                AppRun.idle(100);
            }
            Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(CollageHomeActivity.class.getName(), home.getComponent().getClassName());
            // Six more seconds start nothing further, so home is started only once.
            AppRun.idle(6000);
            assertNull(AppRun.started());
            return waited;
        } finally {
            server.stop(0);
            // The replacement server is restored for later tests.
            AppRun.serve();
        }
    }

    @Test
    public void splashOpensHomeWhenItsFacebookAdFailsOrDoesNotLoad() throws Exception {
        // The stub settings with spalsh type changed from "1" to "0", so that the splash takes the
        // Facebook ad path.
        String settings = new String(Files.readAllBytes(new File("stubs/data/ad_settings.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"fb_interstial_spalsh_type\":\"1\"", "\"fb_interstial_spalsh_type\":\"0\"");
        // Settings that load the Facebook splash ad, which does not load, or fails.
        assertEquals(6000, splashOpensHome(settings, false));
        // The ad object exists at once, so home follows 1000 ms after its error. When the ad
        // neither loads nor fails, home waits 6000 ms instead.
        assertEquals(1000, splashOpensHome(settings, true));
        // Empty settings fall back to the bundled ids, which load the Facebook splash ad too.
        assertEquals(0, splashOpensHome("", true));
        // So do settings that lack their keys.
        assertEquals(5000, splashOpensHome("{\"status\":\"1\",\"data\":[{}]}", false));
    }

    /** Closes the ad gate the caller started last without a result, as the system may. */
    private static Intent gateClosedWithoutData(Activity caller) {
        // Takes the gate off the queue and checks that it is TestAdActivity.
        Intent gate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TestAdActivity.class.getName(), gate.getComponent().getClassName());
        // Delivers RESULT_CANCELED with null data to the caller, then returns what the caller
        // starts in response.
        shadowOf(caller).receiveResult(gate, Activity.RESULT_CANCELED, null);
        AppRun.idle(0);
        return AppRun.started();
    }

    @Test
    public void adGateClosedWithoutDataStillLeadsOn() throws Exception {
        CollageHomeActivity home = home();
        home.findViewById(R.id.img_drawer).performClick();
        // Even without data, the drawer gate still leads to settings.
        assertEquals(SettingActivity.class.getName(), gateClosedWithoutData(home).getComponent().getClassName());

        home.findViewById(R.id.txt_see_more).performClick();
        StoreActivity store = (StoreActivity) AppRun.next();
        RecyclerView backgrounds = store.findViewById(R.id.recycler_store);
        AppRun.waitFor(() -> backgrounds.getAdapter() != null);
        row(backgrounds, 0).performClick();
        // A cancelled gate still opens the background pack.
        Intent pack = gateClosedWithoutData(store);
        assertEquals(BackgroundStoreActiviry.class.getName(), pack.getComponent().getClassName());

        BackgroundStoreActiviry background = (BackgroundStoreActiviry) AppRun.next();
        row(background.findViewById(R.id.recycler_main), 0).performClick();
        gateClosedWithoutData(background);
        // Inside the pack, a cancelled gate still shows the preview. The same holds in the sticker
        // store below.
        assertEquals(View.VISIBLE, background.findViewById(R.id.img_views_views).getVisibility());

        row(home.findViewById(R.id.recycler_store), 0).performClick();
        StickerStoreActiviry stickers = (StickerStoreActiviry) AppRun.passAdGate(home);
        row(stickers.findViewById(R.id.recycler_main), 0).performClick();
        gateClosedWithoutData(stickers);
        assertEquals(View.VISIBLE, stickers.findViewById(R.id.img_views_views).getVisibility());
    }

    @Test
    public void rewardAdLoadedBeforeTheStoreListensIsShown() {
        // Each store is launched with a title and an empty sticker list, then its unlock dialog is
        // opened.
        for (Class<? extends Activity> type : new Class[]{StickerStoreActiviry.class, BackgroundStoreActiviry.class}) {
            Activity store = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("title", "Gems").putParcelableArrayListExtra("StickerList", new ArrayList<Sticker>()));
            store.findViewById(R.id.lin_unloack).performClick();
            // The helper makes the reward ad load before the screen listens and returns the
            // dialog.
            Dialog dialog = AppRun.rewardAdLoadsBeforeTheScreenListens();
            // The dialog is ready anyway: progress is hidden, unlock is clickable, and the pack
            // stays locked.
            assertEquals(View.INVISIBLE, dialog.findViewById(R.id.progress_loading).getVisibility());
            assertTrue(dialog.findViewById(R.id.lin_unloack).isClickable());
            assertEquals(View.VISIBLE, store.findViewById(R.id.lin_unloack).getVisibility());
        }
    }

    @Test
    public void homeOpensWithoutWaitingForAStorePageThatDoesNotAnswer() throws Exception {
        AppRun.serve();
        // This socket accepts connections but never answers. https requests through the proxy
        // therefore hang.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
            long start = System.currentTimeMillis();
            AppRun.launch(CollageHomeActivity.class);
            // Launch must return within 10 seconds, so home does not wait on that request.
            assertTrue(System.currentTimeMillis() - start < 10000);
        } finally {
            // Cleared afterwards so later tests reach https directly again.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** Keeps the listeners Google's native ad loaders are built with, so a test can fail them. */
    @Implements(AdLoader.Builder.class)
    public static class ShadowAdLoaderBuilder {
        /**
         * Static and shared; googleLoadsWhenBothNetworksFail clears it before each count.
         */
        static final List<AdListener> listeners = new ArrayList<>();
        @RealObject
        AdLoader.Builder real;

        /**
         * Records the listener and returns the real builder so that chained calls go on. The real
         * withAdListener is not called.
         */
        @Implementation
        protected AdLoader.Builder withAdListener(AdListener listener) {
            listeners.add(listener);
            return real;
        }
    }

    /** Fails owner's Facebook banner, then Google's, then Facebook's again; returns the Google loads. */
    private static int googleLoadsWhenBothNetworksFail(Object owner) {
        // Round 1 fails the Facebook banner, which makes the owner build a Google loader. That
        // loader's listener, index 0, is then failed. Round 2 fails Facebook again.
        ShadowAdLoaderBuilder.listeners.clear();
        for (int round = 1; round <= 2; round++) {
            ((NativeAdListener) field(field(owner, "mNativeBannerAd"), "listener")).onError(null, new AdError());
            if (round == 1) {
                ShadowAdLoaderBuilder.listeners.get(0).onAdFailedToLoad((LoadAdError) null);
            }
        }
        // The number of Google loaders built. 1 means the second Facebook failure did not start
        // another Google load.
        return ShadowAdLoaderBuilder.listeners.size();
    }

    /**
     * instrumentedPackages lets Robolectric instrument the Google ads classes so that the shadow
     * applies to them.
     */
    @Test
    @Config(shadows = ShadowAdLoaderBuilder.class, instrumentedPackages = "com.google.android.gms.ads")
    public void adBannersStopTryingWhenBothAdNetworksFail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoreAdsAdapter adapter = new StoreAdsAdapter(activity, null, new ArrayList<>(), false);
        // Binds position 3 with that position's view type, the adapter's ad row, which creates its
        // banner.
        adapter.bindViewHolder(adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(3)), 3);
        assertEquals(1, googleLoadsWhenBothNetworksFail(adapter));
        for (Class<? extends Activity> screen : new Class[]{CollageDataShowActivity.class, CollageGalleryActivity.class,
                PhotoMyCreationActivity.class, CreationShareActivity.class}) {
            // Set again before each launch so that every screen builds its native banner.
            Glob.inner_native = "1";
            assertEquals(screen.getName(), 1, googleLoadsWhenBothNetworksFail(AppRun.launch(screen)));
        }
    }

    @Test
    public void adGateHoldsWhileTheFacebookAdShowsAndReturnsWhenItCloses() {
        // Set before launch; the gate then holds an fbAd whose listener the test drives.
        Glob.interstitial_priority = "1";
        TestAdActivity gate = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), TestAdActivity.class)
                .putExtra("where", "drawer"));
        InterstitialAdListener listener = (InterstitialAdListener) field(field(gate, "fbAd"), "listener");
        // Once the ad loads, the gate stays open for 5000 ms, beyond the 3000 ms in which it
        // otherwise finishes. It finishes with where only when the ad is dismissed.
        listener.onAdLoaded(null);
        AppRun.idle(5000);
        assertFalse(gate.isFinishing());
        listener.onInterstitialDismissed(null);
        assertTrue(gate.isFinishing());
        assertEquals("drawer", shadowOf(gate).getResultIntent().getStringExtra("where"));
    }
}
