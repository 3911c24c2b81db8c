package com.torsano.photomaker.interfaces;

/**
 * Told which filter the user picked.
 */
public interface FilterClickListener {
    void onFilterClick(int filterID);
}
