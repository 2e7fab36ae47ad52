package com.zenvirix.view.swipe;

/**
 * Fills the swipe menu of rows of one view type.
 */
public interface SwipeMenuCreator {
    /**
     * @return false if rows of this view type get no menu
     */
    boolean create(SwipeMenu menu, int viewType);
}
