/*
 * Tracks one gesture at a time, from ACTION_DOWN to ACTION_UP or ACTION_CANCEL. The touched row,
 * its adapter position, the start point and a VelocityTracker are kept in fields that reset
 * clears. A move becomes a swipe only once it passes the touch slop sideways and is larger than
 * the vertical movement; a vertical move past the slop gives the gesture up. From then on the
 * parent and the list stop handling the gesture, and each move returns true. ACTION_DOWN always
 * returns false, so the list still sees the start of every gesture.
 */
package com.lantalio.supports;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener for a RecyclerView that lets a row be swiped or flung sideways. The row follows
 * the finger and fades; past half its width, or on a sideways fling, its adapter position is
 * handed to DismissCallbacks.onDismiss and the row is put back, so the callback decides whether
 * it really goes. Vertical scrolling is left to the list.
 */
public class SwipeDismissRecyclerViewTouchListener implements View.OnTouchListener {

    /**
     * canDismiss is asked when a row is touched; onDismiss hears the swiped position.
     */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions);
    }

    private final RecyclerView recyclerView;
    private final DismissCallbacks callbacks;
    private final int slop, minFlingVelocity, maxFlingVelocity;
    private View downView;
    /**
     * Set to NO_POSITION whenever no gesture is being tracked.
     */
    private int downPosition;
    private float downX, downY;
    private boolean swiping;
    /**
     * Obtained on a dismissible ACTION_DOWN and recycled in reset; null at all other times.
     */
    private VelocityTracker velocityTracker;

    public SwipeDismissRecyclerViewTouchListener(RecyclerView recyclerView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        this.slop = vc.getScaledTouchSlop();
        // A fling must be eight times the platform minimum, so 50 px/s becomes 400 px/s; slower
        // releases are judged by distance alone.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any earlier gesture that never got an UP or CANCEL, and recycles its
                // tracker.
                reset();
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child != null) {
                    downPosition = recyclerView.getChildAdapterPosition(child);
                    // Only rows with a real adapter position that canDismiss accepts are tracked;
                    // otherwise downView stays null and the later events of this gesture are
                    // ignored.
                    if (downPosition != RecyclerView.NO_POSITION && callbacks.canDismiss(downPosition)) {
                        downView = child;
                        downX = event.getX();
                        downY = event.getY();
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);
                    }
                }
                // Returns false so the list still handles the down event and can scroll or click.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (downView == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!swiping) {
                    // With a slop of 8, a move of dx 12 and dy 5 starts a swipe, while dx 5 and dy
                    // 12 drops the tracking.
                    if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                        // The gesture is a swipe from here on: the list stops tracking it.
                        swiping = true;
                        if (recyclerView.getParent() != null) {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // A copy of this event, turned into ACTION_CANCEL, makes the list drop its
                        // own scroll or press; the copy is recycled right after.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        recyclerView.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > slop) {
                        // A vertical scroll: leave this gesture to the list.
                        reset();
                        return false;
                    }
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    // Alpha falls linearly with distance: half the width away gives 0.5, and a
                    // full width or more gives 0. Math.max(1, width) keeps the division valid for
                    // a row that has no width yet.
                    downView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, downView.getWidth())));
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (downView == null || !swiping) {
                    reset();
                    return false;
                }
                velocityTracker.addMovement(event);
                // Velocity is in pixels per second, capped at the maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float deltaX = event.getX() - downX;
                float vx = velocityTracker.getXVelocity();
                // A fling counts only if it is fast enough, more sideways than vertical, and in
                // the same direction as the drag, so flicking back toward the start does not
                // dismiss.
                boolean fling = Math.abs(vx) >= minFlingVelocity && Math.abs(vx) > Math.abs(velocityTracker.getYVelocity())
                        && (vx < 0) == (deltaX < 0);
                // Copied because reset clears these fields before the method returns.
                View row = downView;
                int position = downPosition;
                // A row 400 px wide is dismissed when released more than 200 px from the start, or
                // on a fling at any distance past the slop.
                if (Math.abs(deltaX) > row.getWidth() / 2f || fling) {
                    callbacks.onDismiss(recyclerView, new int[]{position});
                    // Snapped back at once after onDismiss, so the view, if the list reuses it,
                    // keeps no offset or fade.
                    row.setTranslationX(0);
                    row.setAlpha(1f);
                } else {
                    // Below the threshold the row animates back over 150 ms.
                    row.animate().translationX(0).alpha(1f).setDuration(150);
                }
                reset();
                return true;

            case MotionEvent.ACTION_CANCEL:
                if (downView != null) {
                    // A cancelled gesture also animates the row back, whether or not it had
                    // started swiping.
                    downView.animate().translationX(0).alpha(1f).setDuration(150);
                }
                reset();
                return false;

            default:
                return false;
        }
    }

    /**
     * Recycles the tracker and forgets the row so the next ACTION_DOWN starts clean; calling it
     * twice does nothing more.
     */
    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downView = null;
        downPosition = RecyclerView.NO_POSITION;
        swiping = false;
    }
}
