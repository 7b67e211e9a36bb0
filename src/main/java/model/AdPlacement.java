/*
 * Both placements use the same native_ad layout. Code that needs to tell them apart must compare
 * the placement itself, not getLayoutRes().
 */
package model;

import co.caldeto.todo.R;

/**
 * Places in the app where a native ad is shown.
 */
public enum AdPlacement {

    LIST(R.layout.native_ad),
    /** A placement whose ad options sit on the other side of the ad. */
    MIRRORED(R.layout.native_ad);

    private final int layoutRes;

    AdPlacement(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * The layout of the ad row.
     */
    public int getLayoutRes() {
        return layoutRes;
    }

}
