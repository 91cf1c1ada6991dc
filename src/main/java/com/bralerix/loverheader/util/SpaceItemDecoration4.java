package com.bralerix.loverheader.util;

/**
 * SpaceItemDecoration for a 4-column grid.
 */
public class SpaceItemDecoration4 extends SpaceItemDecoration {

    public SpaceItemDecoration4(int space) {
        // With space 40, each of the four cells gives up 30 px of width.
        super(space, 4);
    }
}
