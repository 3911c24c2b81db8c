package com.torsano.photomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torsano.photomaker.activity.SpalshScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as Robolectric hosts it (README: the start command; not part of the test run).
 * With the replacement server of stubs/ as the JVM's http proxy and the storage permissions
 * granted, it launches the splash screen, runs its timers, brings up every activity that is
 * started, hands each result back to the activity that asked for it, and prints each screen it
 * shows with a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AppRun.serve();
        AppRun.grantStorage();
        List<Activity> running = new ArrayList<>();
        Map<Activity, Activity> callers = new HashMap<>();
        Activity top = show(AppRun.launch(SpalshScreenActivity.class), running);
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 8000) {
            AppRun.idle(250);
            Thread.sleep(20);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                Activity started = show(AppRun.launch(intent), running);
                callers.put(started, top);
                top = started;
                quietSince = System.currentTimeMillis();
                continue;
            }
            for (Activity activity : new ArrayList<>(running)) {
                if (activity.isFinishing()) {
                    running.remove(activity);
                    System.out.println("finished: " + activity.getClass().getSimpleName());
                    Activity caller = callers.get(activity);
                    ShadowActivity shadow = shadowOf(activity);
                    if (caller != null && !caller.isFinishing()) {
                        shadowOf(caller).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                    }
                    quietSince = System.currentTimeMillis();
                }
            }
            if (!running.isEmpty()) {
                top = running.get(running.size() - 1);
            }
        }
        AppRun.screenshot(top, "start-" + top.getClass().getSimpleName());
        System.out.println("on screen: " + top.getClass().getSimpleName());
    }

    private static Activity show(Activity activity, List<Activity> running) throws Exception {
        running.add(activity);
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + " -> " + AppRun.screenshot(activity, "start-" + activity.getClass().getSimpleName()));
        return activity;
    }
}
