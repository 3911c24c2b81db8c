package com.torsano.photomaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.torsano.photomaker.activity.TestAdActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Drives the app as Robolectric hosts it, for the tests and the start: the replacement server of
 * stubs/, the storage permissions, the activities that are started and the results handed back.
 */
public final class AppRun {
    private static AppServer server;

    private AppRun() {
    }

    /** Starts the replacement server once and points the JVM's http proxy at it. */
    public static void serve() throws IOException {
        if (server == null) {
            server = AppServer.start(new File("stubs/data"));
        }
        server.useAsProxy();
    }

    /** Grants the storage and camera permissions, as the user would in the system dialog. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The intent of the activity started last and not yet launched, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Launches the activity started last; null when none was started. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : launch(intent);
    }

    /**
     * Runs the ad gate that {@code caller} started last until it finishes, hands its result back
     * to the caller and returns the intent the caller starts then (null when it starts nothing).
     */
    public static Intent passGate(Activity caller) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !TestAdActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected TestAdActivity, started: " + intent);
        }
        finishResult(launch(intent), caller);
        return started();
    }

    /** As passGate, and launches what the caller starts then (null when it starts nothing). */
    public static Activity passAdGate(Activity caller) {
        passGate(caller);
        return next();
    }

    /** Runs the looper until {@code activity} finishes, then hands its result to {@code caller}. */
    public static void finishResult(Activity activity, Activity caller) {
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            idle(100);
        }
        if (!activity.isFinishing()) {
            throw new AssertionError(activity + " did not finish");
        }
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(caller).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle(0);
    }

    /** Runs the main looper's tasks due within the next {@code millis} milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until {@code done} holds, waiting up to 15 s for background work. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps row {@code position} of a list, as the user would. */
    public static void tap(RecyclerView list, int position) {
        idle(100);
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    /** The text of the TextView {@code id} of the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Writes {@code count} JPEG photos of distinct colours into external storage's {@code folder}. */
    public static File putImages(String folder, int count) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.HSVToColor(new float[]{i * 360f / Math.max(count, 1), 0.8f, 0.9f}));
            try (OutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return dir;
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Taps the open reward dialog's unlock button; the reward ad loads half a second later, before
     * the screen attaches its listener. Returns the dialog once the listener is attached.
     */
    public static Dialog rewardAdLoadsBeforeTheScreenListens() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lin_unloack).performClick();
        idle(500);
        Glob.mRewardedVideoAd = new RewardedVideoAd() {
            @Override
            public boolean isLoaded() {
                return true;
            }
        };
        idle(1100);
        return dialog;
    }
}
