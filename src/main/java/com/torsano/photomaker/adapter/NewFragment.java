/*
 * Builds a sticker panel with one tab and one FragmentTab page per Datum category, plus a close
 * button. Each page gets an availability flag from a time saved under "back_" plus the category
 * name in the uvs_sticker preferences: true when no time is saved or the saved time is over a day
 * away from now. Tab icons are fetched over HTTP on a background thread from each category's first
 * sticker. The inner PagerAdapter serves the prebuilt pages and passes sticker clicks and page
 * updates to the StickerClose listener that setStickerClose installs.
 */
package com.torsano.photomaker.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torsano.photomaker.R;
import com.torsano.photomaker.model.Datum;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewFragment extends Fragment {

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, which fits in int arithmetic before the widening to long.
     */
    public static final long MILLIS_PER_DAY = 24 * 3600 * 1000;

    List<Datum> datumList;

    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Scratch value reused for each category while pages are built; afterwards it holds the last
     * category's result.
     */
    boolean isavilable = true;
    StickerClose stickerClose;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    String oldtime;

    /**
     * The fragment manager re-creates a restored panel with this: it shows no category until the
     * editor's next sticker load replaces it.
     */
    public NewFragment() {
        this(new ArrayList<Datum>());
    }

    public NewFragment(List<Datum> datumList) {
        this.datumList = datumList;
    }

    public void setStickerClose(StickerClose stickerClose) {
        this.stickerClose = stickerClose;
    }


    /**
     * Formats the current time in the same pattern and parses both strings, so both have
     * one-second precision. Returns true when they differ by more than 86,400,000 ms in either
     * direction: a time saved 25 hours ago gives 90,000,000 ms and true, while 23 hours gives
     * false. oldtime must be in dd/MM/yyyy HH:mm:ss form, or parsing fails and date1 stays null.
     */
    public boolean compareTime(String oldtime) {
        String currentDateandTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(oldtime);
            date2 = sdf.parse(currentDateandTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Math.abs makes a saved time more than a day in the future count as well.
        if (Math.abs(date1.getTime() - date2.getTime()) > MILLIS_PER_DAY)
            return true;
        else
            return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_one, container, false);
        // Permits network and disk access on this main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        sharedPreferences = getContext().getSharedPreferences("uvs_sticker", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Pages built for an earlier view (this one is made again, e.g. back from the back stack)
        // are kept, as the pager restores those same pages; only the missing ones are built.
        for (int i = fragmentList.size(); i < datumList.size(); i++) {
            // The key is per category name. A category with no saved time counts as available.
            oldtime = sharedPreferences.getString("back_" + datumList.get(i).getCategoryName(), null);
            if (oldtime != null) {
                isavilable = compareTime(oldtime);
            } else isavilable = true;
            // Each FragmentTab receives its index, its stickers, the availability flag, the
            // category name and the category image URL.
            fragmentList.add(new FragmentTab(i, datumList.get(i).getStickers(), isavilable, datumList.get(i).getCategoryName(), datumList.get(i).getCategoryImgUrl()));
        }

        final TabLayout tabLayout = view.findViewById(R.id.tabs);
        ImageView img_close = view.findViewById(R.id.img_close);

        for (int i = 0; i < datumList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        final ViewPager viewPager = view.findViewById(R.id.viewpager);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The pages belong to the child fragment manager, so they follow this fragment's
        // lifecycle. The page count comes from fragmentList.size() in getCount.
        final PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Selecting a tab moves the pager. Together with the page-change listener above, this
        // keeps tabs and pages in step both ways.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Icons are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter. Icons set earlier would be lost. They are fetched on a background thread and
        // each is set on the UI thread as it arrives.
        new Thread(() -> {
            for (int i = 0; i < datumList.size(); i++) {
                try {
                    // Each category's first sticker image becomes its tab icon. A fetch that
                    // throws IOException leaves that tab without an icon, and the loop goes on to
                    // the next one.
                    Drawable icon = drawableFromUrl(datumList.get(i).getStickers().get(0).getStickerImgUrl());
                    int position = i;
                    // i is copied into an effectively final local for the lambda, and post runs
                    // the icon setter on the UI thread.
                    tabLayout.post(() -> tabLayout.getTabAt(position).setIcon(icon));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until setStickerClose has been called.
                if (stickerClose != null)
                    stickerClose.onStickerCloseClick();
            }
        });
        return view;
    }

    /**
     * Serves the prebuilt pages from fragmentList and registers itself as each page's
     * Stickerinterface, so page events reach StickerClose through it.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter implements FragmentTab.Stickerinterface {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same stored instance, never a new one, and sets this adapter as its
            // listener each time the pager asks for it.
            FragmentTab fragmentTab = ((FragmentTab) fragmentList.get(position));
            fragmentTab.setStickerinterface(this);
            return fragmentTab;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * The pager calls this during notifyDataSetChanged, and onFragmentFreeClick calls it too;
         * each call reports the page to onFragupdate. super returns POSITION_UNCHANGED, so the
         * pager keeps the page in place.
         */
        @Override
        public int getItemPosition(@NonNull Object mObject) {
            FragmentTab fragmentTab = (FragmentTab) mObject;
            if (fragmentTab != null && stickerClose != null)
                stickerClose.onFragupdate(fragmentTab);
            return super.getItemPosition(mObject);
        }

        @Override
        public void onStickerClk(String stickerimg, int Position) {
            if (stickerClose != null)
                stickerClose.onStickerItemClk(stickerimg);
        }

        @Override
        public void onFragmentFreeClick(int pos) {
            // Goes through getItemPosition only to send that page to onFragupdate. pos must be a
            // valid index into fragmentList.
            getItemPosition(fragmentList.get(pos));
        }
    }


    public interface StickerClose {
        void onStickerCloseClick();

        void onFragupdate(FragmentTab fragmentTab);

        void onStickerItemClk(String stickerimg);

    }

    /**
     * Blocking HTTP fetch. decodeStream returns null for data it cannot decode, which yields a
     * drawable with no bitmap. The stream is closed and the connection let go either way.
     */
    public static Drawable drawableFromUrl(String url) throws IOException {
        Bitmap bitmap;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.connect();
        try (InputStream input = connection.getInputStream()) {
            bitmap = BitmapFactory.decodeStream(input);
        } finally {
            connection.disconnect();
        }
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
