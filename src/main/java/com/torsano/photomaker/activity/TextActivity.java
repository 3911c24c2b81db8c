/*
 * A screen where the user types text and styles it with font, colour, opacity, size and shadow,
 * then saves the styled preview as a PNG and returns its path. onCreate finds the views and binds
 * listeners, and from then on every keystroke is mirrored into the preview TextView. Segment tabs
 * switch between the keyboard and the font, colour and shadow panels, and seek bars restyle the
 * edit field and the preview together. The fields selectedTextColor and shadowColor carry a colour
 * pick from one seek bar callback to the next. Done draws the preview into a bitmap;
 * saveTextBitmap writes it and sets savedTextPath, which doneText reads to build the "key_text"
 * result.
 */
package com.torsano.photomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.torsano.photomaker.R;
import com.torsano.photomaker.treeframe.FontpagerAdapter;
import com.torsano.photomaker.treeframe.custom.SegmentedView;
import com.torsano.photomaker.treeframe.extra.BitmapLoader;
import com.torsano.photomaker.treeframe.extra.OverlayResources;

import java.io.File;
import java.io.FileOutputStream;

import me.relex.circleindicator.CircleIndicator;

/**
 * The activity is its own listener for font pages, clicks, segment tabs and every seek bar, so
 * each callback tells its sources apart by view id.
 */
public class TextActivity extends AppCompatActivity implements FontpagerAdapter.OnFont, View.OnClickListener, SegmentedView.OnSegmentSelectListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Because this is true, the guard in hideKeyboard never throws, whatever getSystemService
     * returns.
     */
    static final boolean ASSERTIONS_ENABLED = true;

    FrameLayout ivDone;
    FrameLayout ivBackText;

    View mShadowView;
    View mColorView;
    View mFontView;

    EditText mTextContent;
    ImageButton ivColor;
    ImageButton ivShadow;
    ImageButton ivKeyboard;

    /**
     * Preview view that mirrors the edit field's text and style; this view, not the edit field, is
     * drawn into the saved bitmap.
     */
    TextView txtContent;

    SegmentedView mSegmentedView;
    SeekBar mSeekbarTextColor;
    SeekBar mSeekbarColorTemp;
    SeekBar mSeekbarLight;
    SeekBar mSeekbarShadowColor;
    SeekBar mSeekbarShadowTemp;
    SeekBar mSeekbarShadowOffset;
    SeekBar mSeekBarTextSize;
    ViewPager mViewPagerFont;
    CircleIndicator mCircleIndicator;

    ImageButton ivFontStyle;
    /**
     * Last colour picked on the shadow colour bar; it stays 0 (fully transparent) until that bar
     * fires, and the offset bar draws with whatever it holds.
     */
    private int shadowColor;
    /**
     * RGB of the last text colour pick, used by the opacity bar; it stays 0 until the colour bar
     * fires, so opacity changes made before that give black text.
     */
    private int selectedTextColor;
    /**
     * Set by saveTextBitmap to the written file's path, or to null on failure; doneText reads it
     * straight after the call.
     */
    private String savedTextPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ivColor = findViewById(R.id.ivColor);
        ivFontStyle = findViewById(R.id.ivFontStyle);
        ivKeyboard = findViewById(R.id.ivKeyboard);
        ivShadow = findViewById(R.id.ivShadow);
        mColorView = findViewById(R.id.text_menu_color_view);
        mFontView = findViewById(R.id.text_menu_font_view);
        mSeekBarTextSize = findViewById(R.id.text_seek_bar_size);
        mSeekbarColorTemp = findViewById(R.id.text_seek_bar_color_temp);
        mSeekbarLight = findViewById(R.id.text_seek_bar_color_opacity);
        mSeekbarShadowColor = findViewById(R.id.text_seek_bar_shadow_color);
        mSeekbarShadowOffset = findViewById(R.id.text_seek_bar_shadow_offset);
        mSeekbarShadowTemp = findViewById(R.id.text_seek_bar_shadow_color_temp);
        mSeekbarTextColor = findViewById(R.id.text_seek_bar_color);
        mSegmentedView = findViewById(R.id.segmentViewText);
        mShadowView = findViewById(R.id.text_menu_shadow_view);
        mTextContent = findViewById(R.id.edt_content);
        mViewPagerFont = findViewById(R.id.text_font_view_pager);
        txtContent = findViewById(R.id.txt_content);
        mCircleIndicator = findViewById(R.id.circleIndicator);
        ivBackText = findViewById(R.id.ivBackText);
        ivDone = findViewById(R.id.ivDone);
        ivBackText.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        // Focuses the field and asks the window to show the keyboard before any listener exists,
        // so no preview update runs yet.
        focusTextInput();
        bindListeners();
    }

    public void focusTextInput() {
        mTextContent.requestFocus();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void bindListeners() {
        mTextContent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole field on every change rather than applying the changed range,
                // so the preview always matches the field.
                txtContent.setText(mTextContent.getText().toString());
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        mSegmentedView.setSegmentedViewOnSelect(this);
        mSeekbarTextColor.setOnSeekBarChangeListener(this);
        mSeekbarColorTemp.setOnSeekBarChangeListener(this);
        mSeekbarLight.setOnSeekBarChangeListener(this);
        mSeekbarShadowColor.setOnSeekBarChangeListener(this);
        mSeekbarShadowTemp.setOnSeekBarChangeListener(this);
        mSeekbarShadowOffset.setOnSeekBarChangeListener(this);
        mSeekBarTextSize.setOnSeekBarChangeListener(this);
        // Max is the last colour index, so any progress on these bars is a valid index into
        // OverlayResources.colors.
        mSeekbarTextColor.setMax(OverlayResources.colors.length - 1);
        mSeekbarTextColor.setThumb(OverlayResources.getThumb(getResources(), 0));
        mSeekbarColorTemp.setMax(OverlayResources.colors.length - 1);
        // The temp bars get a blank thumb because they only forward their progress to the main
        // colour bars.
        mSeekbarColorTemp.setThumb(getResources().getDrawable(R.drawable.empty_bg));
        mSeekbarShadowColor.setMax(OverlayResources.colors.length - 1);
        mSeekbarShadowColor.setThumb(OverlayResources.getThumb(getResources(), 0));
        mSeekbarShadowTemp.setMax(OverlayResources.colors.length - 1);
        mSeekbarShadowTemp.setThumb(getResources().getDrawable(R.drawable.empty_bg));
        // These run after the listeners are attached, so onProgressChanged applies them: text size
        // 30 and shadow radius 50 / 4 = 12.5; opacity does nothing while the field is empty.
        mSeekbarLight.setProgress(100);
        mSeekbarShadowOffset.setProgress(50);
        mSeekBarTextSize.setProgress(30);
        // Both views start white, matching the white thumb-less default until a colour is picked.
        mTextContent.setTextColor(Color.WHITE);
        txtContent.setTextColor(Color.WHITE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the keyboard again each time the activity becomes visible, including on return
        // from the background.
        showKeyboard();
    }

    @Override
    public void onMenuTabSelected(int position) {
        switch (position) {
            case 0:
                showKeyboard();
                ivColor.setSelected(false);
                ivKeyboard.setSelected(true);
                ivFontStyle.setSelected(false);
                ivShadow.setSelected(false);
                mColorView.setVisibility(View.GONE);
                mFontView.setVisibility(View.GONE);
                mShadowView.setVisibility(View.GONE);
                return;
            case 1:
                hideKeyboard();
                ivKeyboard.setSelected(false);
                ivColor.setSelected(false);
                ivFontStyle.setSelected(true);
                ivShadow.setSelected(false);
                mColorView.setVisibility(View.GONE);
                mFontView.setVisibility(View.VISIBLE);
                mShadowView.setVisibility(View.GONE);
                // A new font adapter is built each time this tab is selected, and the indicator is
                // rebound to it.
                mViewPagerFont.setAdapter(new FontpagerAdapter(this, this));
                mCircleIndicator.setViewPager(mViewPagerFont);
                return;
            case 2:
                hideKeyboard();
                ivKeyboard.setSelected(false);
                ivColor.setSelected(true);
                ivFontStyle.setSelected(false);
                ivShadow.setSelected(false);
                mColorView.setVisibility(View.VISIBLE);
                mFontView.setVisibility(View.GONE);
                mShadowView.setVisibility(View.GONE);
                return;
            case 3:
                hideKeyboard();
                ivColor.setSelected(false);
                ivKeyboard.setSelected(false);
                ivFontStyle.setSelected(false);
                ivShadow.setSelected(true);
                mColorView.setVisibility(View.GONE);
                mFontView.setVisibility(View.GONE);
                mShadowView.setVisibility(View.VISIBLE);
                return;
            default:
        }
    }


    public void backText() {
        hideKeyboard();
        finish();
    }

    public void doneText() {
        hideKeyboard();
        // Text made only of whitespace counts as empty, so no bitmap is made and the screen stays
        // open.
        if (TextUtils.isEmpty(txtContent.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "Please add text first!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bitmap takes the preview's current laid-out size, so it holds exactly what the
        // preview shows, shadow included as far as it fits.
        Bitmap bmOverlay = Bitmap.createBitmap(txtContent.getWidth(), txtContent.getHeight(), Bitmap.Config.ARGB_8888);
        txtContent.draw(new Canvas(bmOverlay));
        // This call sets savedTextPath, which the check below depends on.
        saveTextBitmap(bmOverlay);
        // If saving failed, the toast is shown and the screen stays open with no result.
        if (savedTextPath == null) {
            return;
        }
        Intent intent = new Intent();
        // The caller receives the file path, not the bitmap, under "key_text".
        intent.putExtra("key_text", savedTextPath);
        intent.putExtra("key_text", savedTextPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onEventFont(Integer position) {
        // The position indexes OverlayResources.fonts, and that file is loaded from the assets
        // "fonts/" folder and applied to both views.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + OverlayResources.fonts[position.intValue()]);
        mTextContent.setTypeface(typeface);
        txtContent.setTypeface(typeface);
    }

    /**
     * Writes TEXT_<millis>.png into MY_TEXT under the external storage root. On any exception the
     * message is toasted and savedTextPath is set to null.
     */
    private void saveTextBitmap(Bitmap bitmap) {
        // The bitmap that BitmapLoader.process returns is what gets written, not the raw capture.
        Bitmap trimmed = BitmapLoader.process(bitmap);
        File folder = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().toString())).append("/MY_TEXT/").toString());
        // The mkdirs result is ignored; if the folder is missing, opening the stream throws and
        // the catch handles it.
        folder.mkdirs();
        File file = new File(folder, new StringBuilder("TEXT_").append(System.currentTimeMillis()).append(".png").toString());
        // A file with the same millisecond name is removed first, so the write starts from an
        // empty file.
        if (file.exists()) {
            file.delete();
        }
        // Try-with-resources closes the stream whether the write succeeds or throws.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 90 has no effect.
            trimmed.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            // The path is recorded only after compress and flush have returned without an
            // exception.
            savedTextPath = file.getPath();
        } catch (Exception e) {
            savedTextPath = null;
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen leaves the foreground.
        hideKeyboard();
    }

    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }

    /**
     * Shows the keyboard for the text field; a keyboard already shown stays.
     */
    private void showKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mTextContent, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard() {
        // Needs a focused view for its window token; with no focus, nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!ASSERTIONS_ENABLED && imm == null) {
                throw new AssertionError();
            }
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float shadowOffset;
        int textSize;
        // Every seek bar reports here, and its view id picks the case.
        switch (seekBar.getId()) {
            case R.id.text_seek_bar_color_temp:
                // A temp bar only mirrors its progress into the main colour bar; that setProgress
                // fires this method again for the main bar, which applies the colour. For example,
                // temp at 5 sets the main bar to 5, which picks colors[5].
                if (mSeekbarTextColor.getProgress() != progress) {
                    mSeekbarTextColor.setProgress(progress);
                    return;
                }
                return;
            case R.id.text_seek_bar_shadow_color_temp:
                if (mSeekbarShadowColor.getProgress() != progress) {
                    mSeekbarShadowColor.setProgress(progress);
                    return;
                }
                return;
            case R.id.text_seek_bar_size:
                textSize = progress;
                // Progress 0 is treated as 30 so the text never shrinks to size 0; other values
                // are used as-is, in sp.
                if (textSize == 0) {
                    textSize = 30;
                }
                mTextContent.setTextSize((float) textSize);
                txtContent.setTextSize((float) textSize);
                return;
            case R.id.text_seek_bar_shadow_offset:
                // Progress becomes a blur radius, e.g. 50 → 12.5, while the shadow offset stays
                // fixed at -6,-6, which puts it up and to the left.
                shadowOffset = ((float) progress) / 4.0f;
                // The shadow color bar applies its color with the radius this bar sets.
                mTextContent.setShadowLayer(shadowOffset, -6.0f, -6.0f, shadowColor);
                txtContent.setShadowLayer(shadowOffset, -6.0f, -6.0f, shadowColor);
                return;
            case R.id.text_seek_bar_color_opacity:
                String content = mTextContent.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    // Alpha is progress × 2, e.g. 100 → 200 and 50 → 100, applied to the picked
                    // RGB; with an empty field the bar has no effect.
                    int color = Color.argb(progress * 2, Color.red(selectedTextColor), Color.green(selectedTextColor), Color.blue(selectedTextColor));
                    mTextContent.setTextColor(color);
                    txtContent.setTextColor(color);
                    return;
                }
                return;
            case R.id.text_seek_bar_color:
                // The thumb shows the chosen colour, and the index is valid because max was set to
                // colors.length - 1.
                mSeekbarTextColor.setThumb(OverlayResources.getThumb(getResources(), progress));
                selectedTextColor = OverlayResources.colors[progress];
                // The new colour keeps the text's current opacity.
                int picked = Color.argb(Color.alpha(txtContent.getCurrentTextColor()), Color.red(selectedTextColor), Color.green(selectedTextColor), Color.blue(selectedTextColor));
                mTextContent.setTextColor(picked);
                txtContent.setTextColor(picked);
                return;
            case R.id.text_seek_bar_shadow_color:
                mSeekbarShadowColor.setThumb(OverlayResources.getThumb(getResources(), progress));
                shadowColor = OverlayResources.colors[progress];
                // Reuses the offset bar's current radius, e.g. progress 50 gives 12.5, so picking
                // a colour does not change the blur.
                mTextContent.setShadowLayer(mSeekbarShadowOffset.getProgress() / 4.0f, -6.0f, -6.0f, shadowColor);
                txtContent.setShadowLayer(mSeekbarShadowOffset.getProgress() / 4.0f, -6.0f, -6.0f, shadowColor);
                return;
            default:
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onBackPressed() {
        // Back finishes with no result and without calling hideKeyboard directly; onStop hides the
        // keyboard afterwards.
        finish();
    }

    public void onClick(View view) {
        // Only the back and done buttons register this listener.
        switch (view.getId()) {
            case R.id.ivBackText:
                backText();
                return;
            case R.id.ivDone:
                doneText();
                return;
            default:
        }
    }

    @Override
    public void onfontitemclick(Object item) {
        onEventFont((Integer) item);
    }
}
