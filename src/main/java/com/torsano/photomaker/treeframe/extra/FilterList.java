package com.torsano.photomaker.treeframe.extra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photo editor's filters, by the names FilterFactory makes them from.
 */
public class FilterList {

    /**
     * Fills Types.types the first time; later calls change nothing.
     */
    public static void prepare() {
        if (Types.types.isEmpty()) {
            Collections.addAll(Types.types, "Mono", "Sepia", "Vivid", "Warm", "Cool", "Bright", "Fade", "Invert");
        }
    }

    public static class Types {
        /**
         * The filter names, in the order the filter list shows them.
         */
        public static List<String> types = new ArrayList<>();
    }
}
