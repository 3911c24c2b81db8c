package com.torsano.photomaker.treeframe.extra;

/**
 * Hears which template of the template list was picked.
 */
public interface TemplateClickListener {
    void onTemplateSelected(int position);
}
