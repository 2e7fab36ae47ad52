/*
 * Wraps each row of a caller's adapter in a SwipeMenuLayout, whose buttons sit under the content
 * at the right, and runs the swipe from dispatchTouchEvent. A horizontal drag past the touch slop
 * on a row with a menu takes over the gesture: the list gets a cancel event, the parent is told
 * not to intercept, and the content's translationX follows the finger. On release, the row snaps
 * open if it was dragged past half the menu width and closes otherwise. mOpenView tracks the one
 * open row; a touch anywhere except its buttons closes it and consumes the rest of that gesture.
 */
package com.zenvirix.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftRefreshListView;

/**
 * A pull-to-refresh list whose rows can be swiped left to show a menu of buttons made by a
 * {@link SwipeMenuCreator}.
 */
public class SwipeMenuListView extends HHSoftRefreshListView {
    /**
     * Gesture class, decided at the first move past the slop: NONE until then, SWIPE for a
     * horizontal drag on a row with a menu, OTHER for a vertical drag that the list scrolls.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_OTHER = 2;

    /**
     * The smallest drag, in pixels, that counts as a swipe or a scroll.
     */
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * The row under the current gesture's down point, or null when the child there is not a
     * wrapped row.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * The row left open, if any; cleared when that row closes or when getView rebinds its layout.
     */
    private SwipeMenuLayout mOpenView;
    private int mTouchState;
    /**
     * Set by a down event that only closed the open menu, so the moves and the up of that gesture
     * are consumed as well.
     */
    private boolean mSwallowGesture;
    private float mDownX;
    private float mDownY;
    /**
     * The content offset at touch down, so dragging an already open row starts from -menuWidth
     * instead of from zero.
     */
    private float mStartOffset;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows reach the list only through SwipeMenuAdapter, so each row view is a
        // SwipeMenuLayout; a null adapter is passed on as null.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                mSwallowGesture = false;
                // pointToPosition gives an adapter position, or -1 off any row; subtracting the
                // first visible position turns it into a child index, and getChildAt returns null
                // for an index out of range.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // A touch on the open row's button strip is let through so the button can get its
                // click; isInMenu only has to test x because the row is already matched.
                if (mOpenView != null && (mOpenView != mTouchView || !mOpenView.isInMenu(mDownX))) {
                    // A touch outside the open menu only closes it.
                    mOpenView.close(true);
                    mOpenView = null;
                    mSwallowGesture = true;
                    // Returning without calling super keeps the list from seeing the down, so no
                    // row click, long press or scroll starts.
                    return true;
                }
                mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwallowGesture) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_NONE) {
                    // With a slop of 16, dx 20 and dy 5 becomes a swipe when the row has a menu,
                    // while dx 10 and dy 20 becomes OTHER. Once a state is set, it is not
                    // re-evaluated for the rest of the gesture.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                            && mTouchView != null && mTouchView.hasMenu()) {
                        mTouchState = TOUCH_SWIPE;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // The list has already seen the down and the earlier moves; a copy turned
                        // into ACTION_CANCEL ends its pressed state, long press and scroll
                        // tracking. The copy is recycled because obtain allocated it.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_OTHER;
                    }
                }
                if (mTouchState == TOUCH_SWIPE) {
                    // setOffset clamps the offset to the range -menuWidth to 0; a row open at -200
                    // that is dragged right by 50 moves to -150.
                    mTouchView.setOffset(mStartOffset + dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwallowGesture) {
                    mSwallowGesture = false;
                    return true;
                }
                if (mTouchState == TOUCH_SWIPE) {
                    mTouchState = TOUCH_NONE;
                    // With a 240 px menu, an offset below -120 opens the row, and -100 closes it.
                    if (mTouchView.getOffset() < -mTouchView.menuWidth() / 2f) {
                        mTouchView.open();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.close(true);
                        // A swipe that ends nearly closed also clears mOpenView when that was this
                        // row.
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // Everything else, including downs on rows and moves not classed as a swipe, gets the
        // list's normal handling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called when a menu button is tapped.
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position the row's position in the adapter that was set
         * @param menu     the row's menu
         * @param index    the button's index in the menu
         * @return true to keep the menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Wraps each row of the given adapter in a SwipeMenuLayout.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        /**
         * The caller's adapter; every data method below delegates to it.
         */
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A recycled layout keeps its menu. The list only recycles within a view type, which
            // is delegated, and the menu was built for that type.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // Snaps shut without animation, because a recycled row may still be open from its
                // previous position.
                layout.close(false);
                layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
            } else {
                int viewType = mAdapter.getItemViewType(position);
                SwipeMenu menu = new SwipeMenu(getContext(), viewType);
                // With no creator, an empty menu is still attached; its width is 0, so hasMenu is
                // false and the row cannot swipe.
                boolean hasMenu = mMenuCreator == null || mMenuCreator.create(menu, viewType);
                layout = new SwipeMenuLayout(getContext(), hasMenu ? menu : null);
                layout.setContentView(mAdapter.getView(position, null, parent));
            }
            // Stored on the layout so that a button tap reports the row's current adapter
            // position.
            layout.mPosition = position;
            // A rebound layout now shows another position and has just been closed, so it no
            // longer counts as open.
            if (layout == mOpenView) {
                mOpenView = null;
            }
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * A row: the menu buttons lie at the right, under the content, and show as the content
     * slides left.
     */
    private class SwipeMenuLayout extends FrameLayout {
        /**
         * Null when the creator returned false; such rows never swipe because menuWidth is 0.
         */
        private final SwipeMenu mMenu;
        private final LinearLayout mMenuView;
        private View mContentView;
        private int mPosition;

        SwipeMenuLayout(Context context, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            // Kept INVISIBLE while the content is at rest; setOffset and open make it visible, and
            // close hides it again.
            mMenuView.setVisibility(INVISIBLE);
            // Added first, so the content view added later draws above it and covers it at offset
            // 0.
            addView(mMenuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            if (menu == null) {
                return;
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView itemView = new TextView(context);
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackground(item.getBackground());
                itemView.setText(item.getTitle());
                itemView.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                final int index = i;
                itemView.setOnClickListener(v -> {
                    // With no listener, or when the listener returns false, the tap closes the row
                    // with animation and clears mOpenView if this row was the open one.
                    if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                        close(true);
                        if (mOpenView == this) {
                            mOpenView = null;
                        }
                    }
                });
                // Each button is as wide as its item's width in pixels and fills the row's height.
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        View getContentView() {
            return mContentView;
        }

        void setContentView(View contentView) {
            // When a recycled getView hands back the same view, it stays in place with no remove
            // and add.
            if (contentView == mContentView) {
                return;
            }
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = contentView;
            addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        boolean hasMenu() {
            // False for a null menu, a menu with no items, or items whose widths are all 0.
            return menuWidth() > 0;
        }

        int menuWidth() {
            int width = 0;
            if (mMenu != null) {
                for (SwipeMenuItem item : mMenu.getMenuItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        boolean isInMenu(float x) {
            // Only a row that is at least partly open has a button strip; with a row width of 1080
            // and a 240 px menu, x from 840 upward counts.
            return getOffset() < 0 && x >= getWidth() - menuWidth();
        }

        float getOffset() {
            return mContentView == null ? 0 : mContentView.getTranslationX();
        }

        void setOffset(float offset) {
            if (mContentView == null) {
                return;
            }
            // Cancels any running open or close animation so that it cannot override the finger's
            // position.
            mContentView.animate().cancel();
            // With a 240 px menu, -300 becomes -240 and 30 becomes 0.
            float value = Math.max(-menuWidth(), Math.min(0, offset));
            mContentView.setTranslationX(value);
            mMenuView.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }

        void open() {
            mMenuView.setVisibility(VISIBLE);
            // Expects a content view, which getView always sets before a row can be touched; the
            // content slides to -menuWidth over 150 ms.
            mContentView.animate().translationX(-menuWidth()).setDuration(150).start();
        }

        void close(boolean animate) {
            if (mContentView == null) {
                return;
            }
            mContentView.animate().cancel();
            // The end action hides the buttons only after the content covers them again; rows that
            // are not animated or are already at 0 go through setOffset(0), which hides the
            // buttons at once.
            if (animate && mContentView.getTranslationX() != 0) {
                mContentView.animate().translationX(0).setDuration(150)
                        .withEndAction(() -> mMenuView.setVisibility(INVISIBLE)).start();
            } else {
                setOffset(0);
            }
        }
    }
}
