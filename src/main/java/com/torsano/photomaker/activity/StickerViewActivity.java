/*
 * Displays the activity_sticker_view layout and nothing more; it reads no Intent data and sets no
 * listeners.
 */
package com.torsano.photomaker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsano.photomaker.R;

public class StickerViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_view);
    }
}
