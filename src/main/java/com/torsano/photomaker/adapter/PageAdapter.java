/*
 * Serves a fixed pager of eight pages, OneFragment through EightFragment in order. getItem makes a
 * new fragment on each call and gives it a Bundle with the zero-based position under "someInt" and
 * a one-based title under "someTitle". getCount returning 8 keeps the pager's requests within the
 * handled cases.
 */
package com.torsano.photomaker.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torsano.photomaker.fragment.EightFragment;
import com.torsano.photomaker.fragment.FiveFragment;
import com.torsano.photomaker.fragment.FourFragment;
import com.torsano.photomaker.fragment.OneFragment;
import com.torsano.photomaker.fragment.SevenFragment;
import com.torsano.photomaker.fragment.SixFragment;
import com.torsano.photomaker.fragment.ThreeFragment;
import com.torsano.photomaker.fragment.TwoFragment;

public class PageAdapter extends FragmentStatePagerAdapter {
    public PageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        //noinspection SwitchStatementWithoutDefaultBranch
        switch (position) {
            case 0:
                OneFragment fragment0 = new OneFragment();
                Bundle data0 = new Bundle();
                data0.putInt("someInt", 0);
                data0.putString("someTitle", "Page # " + 1);
                fragment0.setArguments(data0);
                return fragment0;
            case 1:
                TwoFragment fragment1 = new TwoFragment();
                Bundle data1 = new Bundle();
                data1.putInt("someInt", 1);
                data1.putString("someTitle", "Page # " + 2);
                fragment1.setArguments(data1);
                return fragment1;
            case 2:
                ThreeFragment fragment2 = new ThreeFragment();
                Bundle data2 = new Bundle();
                data2.putInt("someInt", 2);
                data2.putString("someTitle", "Page # " + 3);
                fragment2.setArguments(data2);
                return fragment2;
            case 3:
                FourFragment fragment3 = new FourFragment();
                Bundle data3 = new Bundle();
                data3.putInt("someInt", 3);
                data3.putString("someTitle", "Page # " + 4);
                fragment3.setArguments(data3);
                return fragment3;
            case 4:
                FiveFragment fragment4 = new FiveFragment();
                Bundle data4 = new Bundle();
                data4.putInt("someInt", 4);
                data4.putString("someTitle", "Page # " + 5);
                fragment4.setArguments(data4);
                return fragment4;

            case 5:
                SixFragment fragment5 = new SixFragment();
                Bundle data5 = new Bundle();
                data5.putInt("someInt", 5);
                data5.putString("someTitle", "Page # " + 6);
                fragment5.setArguments(data5);
                return fragment5;
            case 6:
                SevenFragment fragment6 = new SevenFragment();
                Bundle data6 = new Bundle();
                data6.putInt("someInt", 6);
                data6.putString("someTitle", "Page # " + 7);
                fragment6.setArguments(data6);
                return fragment6;
            case 7:
                EightFragment fragment7 = new EightFragment();
                Bundle data7 = new Bundle();
                data7.putInt("someInt", 7);
                data7.putString("someTitle", "Page # " + 8);
                fragment7.setArguments(data7);
                return fragment7;

        }
        // Reached only for a position outside 0 to 7, which the pager does not request while
        // getCount returns 8.
        return null;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem; a larger count without a matching case makes
        // getItem return null for the extra positions.
        return 8;
    }

}
