package ui.swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import e4.r_2;

import java.util.WeakHashMap;

import l2.c1_2;

import n0.o0_2;

/**
 * Drag callback for a swipe-to-dismiss view: it limits horizontal motion, fades the view out and
 * decides whether a release dismisses it or returns it.
 */
public final class SwipeDismissCallback extends c1_2 {
    public int activePointerId;
    public int originalLeft;
    public final SwipeDismissBehavior behavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
        // -1 marks that no pointer is currently dragging the view.
        this.activePointerId = -1;
    }

    @Override // l2.c1_2
    public final int K(View view) {
        return view.getWidth();
    }

    @Override // l2.c1_2
    public final void Y(View view, int i) {
        this.activePointerId = i;
        // The left edge when the drag starts is the base for every later offset, clamp and settle
        // target.
        this.originalLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior swipeDismissBehavior = this.behavior;
            // The flag is set only for the duration of the disallow request and cleared right
            // after it.
            swipeDismissBehavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeDismissBehavior.c = false;
        }
    }

    @Override // l2.c1_2
    public final void Z(int i) {
    }

    @Override // l2.c1_2
    public final void a0(View view, int i, int top) {
        float width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        // Fade bounds are fractions of the view width: with width 400, e_3 0.1 and f 0.6, alpha
        // stays 1 up to 40px, drops linearly to 0 at 240px and stays 0 beyond.
        float startFraction = swipeDismissBehavior.e_3;
        float fadeStart = width * startFraction;
        float fadeEnd = view.getWidth() * swipeDismissBehavior.f;
        float distance = Math.abs(i - this.originalLeft);
        if (distance <= fadeStart) {
            view.setAlpha(1.0f);
        } else if (distance >= fadeEnd) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((distance - fadeStart) / (fadeEnd - fadeStart))), 1.0f));
        }
    }

    @Override // l2.c1_2
    public final void b0(View view, float xVelocity, float yVelocity) {
        boolean shouldDismiss;
        int targetLeft;
        // The release ends the drag, so the next touch can capture the view with any pointer.
        this.activePointerId = -1;
        int width = view.getWidth();
        if (xVelocity != 0.0f) {
            WeakHashMap weakHashMap = o0_2.a;
            boolean isRtl = view.getLayoutDirection() == 1;
            int swipeDirection = this.behavior.d;
            // A fling dismisses only in a direction the behavior allows
            if (swipeDirection == 2) {
                shouldDismiss = true;
            } else if (swipeDirection == 0) {
                // In right-to-left layout the dismissing fling direction is mirrored.
                shouldDismiss = isRtl ? xVelocity < 0.0f : xVelocity > 0.0f;
            } else if (swipeDirection == 1) {
                shouldDismiss = isRtl ? xVelocity > 0.0f : xVelocity < 0.0f;
            } else {
                shouldDismiss = false;
            }
        } else {
            // Without a fling, the view must have been dragged at least half its width
            int offset = view.getLeft() - this.originalLeft;
            int threshold = Math.round(view.getWidth() * 0.5f);
            shouldDismiss = Math.abs(offset) >= threshold;
        }
        if (shouldDismiss) {
            // A dismissed view moves one full width away from its start, toward the side it was
            // flung or dragged; otherwise it returns to originalLeft.
            targetLeft = (xVelocity < 0.0f || view.getLeft() < this.originalLeft) ? this.originalLeft - width : width + this.originalLeft;
        } else {
            targetLeft = this.originalLeft;
        }
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        // The settle runnable is posted only when settling has started, and it receives whether
        // the view is being dismissed.
        if (swipeDismissBehavior.a.o(targetLeft, view.getTop())) {
            r_2 settleRunnable = new r_2(swipeDismissBehavior, view, shouldDismiss);
            WeakHashMap weakHashMap2 = o0_2.a;
            view.postOnAnimation(settleRunnable);
        }
    }

    @Override // l2.c1_2
    public final int m(View view, int i) {
        WeakHashMap weakHashMap = o0_2.a;
        int layoutDirection = view.getLayoutDirection();
        int swipeDirection = this.behavior.d;
        if (swipeDirection != 0 && swipeDirection != 1) {
            // Any direction value other than 0 or 1 lets the view move up to one width to either
            // side of its start.
            return Math.min(Math.max(this.originalLeft - view.getWidth(), i), view.getWidth() + this.originalLeft);
        }
        // Directions 0 and 1 each allow one side only, and the allowed side flips in right-to-left
        // layout.
        return swipeDirection == 0 ? layoutDirection != 1 ? Math.min(Math.max(this.originalLeft, i), view.getWidth() + this.originalLeft) : Math.min(Math.max(this.originalLeft - view.getWidth(), i), this.originalLeft) : layoutDirection != 1 ? Math.min(Math.max(this.originalLeft - view.getWidth(), i), this.originalLeft) : Math.min(Math.max(this.originalLeft, i), view.getWidth() + this.originalLeft);
    }

    @Override // l2.c1_2
    public final int n(View view, int i) {
        // Vertical position is pinned, so the drag is horizontal only.
        return view.getTop();
    }

    @Override // l2.c1_2
    public final boolean s0(View view, int i) {
        int pointerId = this.activePointerId;
        // Capture is refused while a different pointer holds the drag, and also when the behavior
        // rejects the view.
        return (pointerId == -1 || pointerId == i) && this.behavior.r(view);
    }
}
