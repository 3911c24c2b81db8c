package com.torsano.photomaker.market;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsano.photomaker.R;
import com.torsano.photomaker.activity.TestAdActivity;

/**
 * Asked on Back at home: "yes" passes the exit ad gate and closes the app, "no" returns home.
 */
public class Exit_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.btn_no).setOnClickListener(v -> finish());
        findViewById(R.id.btn_yes).setOnClickListener(v -> {
            Intent intent = new Intent(this, TestAdActivity.class);
            intent.putExtra("where", "exit");
            intent.putExtra("issplash", false);
            intent.putExtra("isexit", true);
            startActivityForResult(intent, 1000);
        });
    }

    /** Closes every screen of the app once the ad gate returns. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            finishAffinity();
        }
    }
}
