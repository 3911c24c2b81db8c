package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.List;

/**
 * Stand-in for the puzzle library's SlantPuzzleLayout: a layout whose dividing lines are
 * slanted, so its areas are four-sided but not rectangles.
 */
public class SlantPuzzleLayout extends PuzzleLayout {

    public SlantPuzzleLayout(List<float[]> areas) {
        super(areas);
    }
}
