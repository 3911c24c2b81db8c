/*
 * Runs the settings screen. Back finishes. The privacy row opens the Glob.privacy address with
 * ACTION_VIEW. The rate row sends the user to the app's store page. The version row shows
 * BuildConfig.VERSION_NAME.
 */
package com.torsano.photomaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torsano.photomaker.BuildConfig;
import com.torsano.photomaker.Glob;
import com.torsano.photomaker.R;

/**
 * Settings from home's drawer: the privacy policy, rating the app and the version.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.txt_privacy).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Glob.privacy))));
        findViewById(R.id.txt_rate).setOnClickListener(v -> rate());
        ((TextView) findViewById(R.id.txt_version)).setText("Version " + BuildConfig.VERSION_NAME);
    }

    /** Opens the app's store page, as home's rating does. */
    private void rate() {
        // Rating needs a connection: when Glob.isOnline reports none, a toast is shown and nothing
        // is opened.
        if (!Glob.isOnline(this)) {
            Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // NO_HISTORY keeps the store page out of the back stack once the user leaves it.
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task rather than on top of this
        // screen.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
