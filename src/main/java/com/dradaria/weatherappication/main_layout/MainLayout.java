/*
 * Slides a content view sideways to uncover a menu view underneath it. The menu and the content
 * are this layout's first and second children. A toggle call or a drag release starts a Scroller.
 * A Handler then reposts MenuRunnable every QUERY_INTERVAL ms, and each run reads the scroller's
 * current x and shifts the content by the change, until the scroll ends. A four-state enum guards
 * the flow: HIDDEN and SHOWN are rest states, while SHOWING and HIDING last from a slide's start
 * to its end, and toggles and touches are ignored during them. onAttachedToWindow must have found
 * both children before any toggle or touch arrives, and onMeasure and onLayout size the menu that
 * every slide uses as its open position.
 */
package com.dradaria.weatherappication.main_layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

public class MainLayout extends LinearLayout {
    private enum MenuState {HIDING, HIDDEN, SHOWING, SHOWN}

    private MenuState currentMenuState = MenuState.HIDDEN;
    /**
     * Drives every slide; only its x position is ever applied to the content.
     */
    private Scroller menuScroller;
    private Runnable menuRunnable;
    private Handler menuHandler;
    private View content;
    private View menu;

    /**
     * The duration of the menu sliding animation.
     */
    private static final int SLIDING_DURATION = 700;

    /**
     * Length in ms of the height animations that toggleMenu(TextView, TextView) runs on its two
     * text views.
     */
    private static final int RESIZE_ANIMATION_DURATION = 400;

    /**
     * Delay in ms between polls of the scroller; each poll moves the content one step.
     */
    private static final int QUERY_INTERVAL = 2;

    /**
     * The margin the menu holds when sliding is complete.
     */
    private static int menuRightMargin = 1200;

    /**
     * The content's x offset, resulting from scroll transactions.
     */
    private int contentXOffset;

    public MainLayout(Context context) {
        super(context);

        // Both constructors build the same three objects, so toggles and touches work whichever
        // constructor creates the view.
        menuScroller = new Scroller(getContext(), new EaseInInterpolator());
        menuRunnable = new MenuRunnable();
        menuHandler = new Handler();
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        menuScroller = new Scroller(getContext(), new EaseInInterpolator());
        menuRunnable = new MenuRunnable();
        menuHandler = new Handler();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mainLayoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        // menuRightMargin is static, so the latest measure sets it for every MainLayout. Example:
        // a width of 1080 px gives 1080 * 70 / 100 = 756, which leaves the menu 1080 - 756 = 324
        // px wide in onLayout.
        menuRightMargin = mainLayoutWidth * 70 / 100;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Child order is fixed: index 0 is the menu and index 1 the content, and both must exist
        // for the calls below.
        menu = getChildAt(0);
        content = getChildAt(1);

        content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onContentTouch(v, event);
            }
        });

        // The menu starts GONE to match the initial HIDDEN state, and it is made visible only when
        // a slide or drag begins.
        menu.setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Sizes are set only when the bounds change. The content fills the layout, and the menu
        // gets the width left after menuRightMargin, which toggles and drags then read as the
        // fully open offset.
        if (changed) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content
                    .getLayoutParams();

            params.height = getHeight();
            params.width = getWidth();

            params = (LinearLayout.LayoutParams) menu.getLayoutParams();

            params.height = getHeight();
            params.width = getWidth() - menuRightMargin;
        }
        // Positions are reapplied on every pass, so the content keeps its slide offset across
        // relayouts instead of snapping back to the left edge. Children are placed in this
        // layout's own coordinates, whatever its offset in its parent.
        menu.layout(0, 0, r - l - menuRightMargin, b - t);
        content.layout(contentXOffset, 0, contentXOffset + r - l, b - t);
    }

    /**
     * Works like toggleMenu() but also animates both text views' heights over
     * RESIZE_ANIMATION_DURATION: closing shrinks each from 150 to 0 px and opening grows each from
     * 0 to 150 px. The views are stored even when the call is ignored mid-slide.
     */
    public void toggleMenu(TextView tv1, TextView tv2) {
        _tv1 = tv1;
        _tv2 = tv2;

        if (currentMenuState == MenuState.HIDING
                || currentMenuState == MenuState.SHOWING) {
            return;
        }

        switch (currentMenuState) {
            case SHOWN:
                currentMenuState = (MenuState.HIDING);
                // Scrolls from the current offset back to 0; at an offset of 324 px this runs dx =
                // -324.
                menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0,
                        SLIDING_DURATION);

                // The second argument is the change, not the end height: 150 + (-150) * t runs
                // from 150 down to 0.
                ResizeAnimation a = new ResizeAnimation(tv1, -150, 150);
                a.setDuration(RESIZE_ANIMATION_DURATION);
                tv1.startAnimation(a);

                ResizeAnimation a1 = new ResizeAnimation(tv2, -150, 150);
                a1.setDuration(RESIZE_ANIMATION_DURATION);
                tv2.startAnimation(a1);

                break;

            case HIDDEN:
                currentMenuState = (MenuState.SHOWING);
                menu.setVisibility(View.VISIBLE);
                // Opens from 0 to the menu's width; a y distance is passed as well, but
                // adjustContentPosition reads only getCurrX.
                menuScroller.startScroll(0, 0,
                        menu.getLayoutParams().width,
                        menu.getLayoutParams().height, SLIDING_DURATION);

                ResizeAnimation a2 = new ResizeAnimation(tv1, 150, 0);
                a2.setDuration(RESIZE_ANIMATION_DURATION);
                tv1.startAnimation(a2);

                ResizeAnimation a3 = new ResizeAnimation(tv2, 150, 0);
                a3.setDuration(RESIZE_ANIMATION_DURATION);
                tv2.startAnimation(a3);

                break;
        }

        // Only the first poll is posted here; each later one is posted by adjustContentPosition
        // until the scroller reports it has finished.
        menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
        invalidate();
    }

    /**
     * Starts a slide to the other rest state and leaves all text views alone; calls made during
     * SHOWING or HIDING return at once.
     */
    public void toggleMenu() {
        if (currentMenuState == MenuState.HIDING
                || currentMenuState == MenuState.SHOWING) {
            return;
        }

        switch (currentMenuState) {
            case SHOWN:
                currentMenuState = (MenuState.HIDING);
                menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0,
                        SLIDING_DURATION);

                break;

            case HIDDEN:
                currentMenuState = (MenuState.SHOWING);
                menu.setVisibility(View.VISIBLE);
                menuScroller.startScroll(0, 0,
                        menu.getLayoutParams().width,
                        menu.getLayoutParams().height, SLIDING_DURATION);
                break;
        }

        menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
        invalidate();
    }

    /**
     * offsetLeftAndRight is relative, so the content moves by the difference between the
     * scroller's x and the stored offset: at offset 100 with the scroller at 160, it shifts 60 px.
     * The method then either schedules the next poll or settles the state once the scroller is
     * done.
     */
    private void adjustContentPosition(boolean isAnimationOngoing) {
        int scrollerXOffset = menuScroller.getCurrX();

        content.offsetLeftAndRight(scrollerXOffset - contentXOffset);
        contentXOffset = scrollerXOffset;
        invalidate();

        if (isAnimationOngoing) {
            menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
        } else {
            onMenuSlidingComplete();
        }
    }

    /**
     * Turns a mid-slide state into its rest state and leaves HIDDEN and SHOWN unchanged. The menu
     * is hidden again only after a closing slide ends, so it stays visible while the content
     * covers it.
     */
    private void onMenuSlidingComplete() {
        switch (currentMenuState) {
            case SHOWING:
                currentMenuState = (MenuState.SHOWN);
                break;

            case HIDING:
                currentMenuState = (MenuState.HIDDEN);
                menu.setVisibility(View.GONE);
                break;
        }
    }

    protected class MenuRunnable implements Runnable {
        @Override
        public void run() {
            // computeScrollOffset advances getCurrX to the present time and returns false once the
            // scroll has finished, which ends the polling loop.
            boolean isAnimationOngoing = menuScroller.computeScrollOffset();

            adjustContentPosition(isAnimationOngoing);
        }
    }

    protected class EaseInInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // (t - 1)^5 + 1 maps 0 to 0 and 1 to 1 and climbs steeply at first: at t = 0.5 it is
            // already 0.96875, so most of the slide happens early.
            return (float) Math.pow(t - 1, 5) + 1;
        }
    }

    public boolean isMenuShown() {
        return currentMenuState == MenuState.SHOWN;
    }

    /**
     * Drag tracking, reset on ACTION_UP. prevX is the last raw x, and lastDiffX is the last move's
     * delta, whose sign picks the direction of the release slide.
     */
    int prevX = 0;
    boolean isDragging = false;
    int lastDiffX = 0;
    int mainLayoutWidth;
    TextView _tv1, _tv2;

    /**
     * Returns false during a slide so the touch is not consumed, and otherwise claims every down,
     * move and up. It reads raw screen x because the content moves under the finger, which would
     * shift coordinates measured relative to the view.
     */
    public boolean onContentTouch(View v, MotionEvent event) {
        if (currentMenuState == MenuState.HIDING
                || currentMenuState == MenuState.SHOWING) {
            return false;
        }

        int curX = (int) event.getRawX();

        boolean result = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                result = true;
                prevX = curX;
                break;
            case MotionEvent.ACTION_MOVE: {
                // The content follows the finger between closed (0) and open (the menu's width),
                // with the menu showing beneath it; the last move's direction is kept for ACTION_UP.
                if (!isDragging) {
                    isDragging = true;
                    menu.setVisibility(View.VISIBLE);
                }
                lastDiffX = curX - prevX;
                prevX = curX;
                // Example with a 324 px menu: from offset 300, a move of +40 gives min(324, 340) =
                // 324, and a move of -350 clamps to 0.
                int offset = Math.max(0, Math.min(menu.getLayoutParams().width, contentXOffset + lastDiffX));
                content.offsetLeftAndRight(offset - contentXOffset);
                contentXOffset = offset;
                invalidate();
                result = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A final move to the right finishes opening, and one to the left finishes
                // closing, starting from wherever the finger left the content. With lastDiffX at 0
                // no scroll starts and the state stays as it was.
                if (lastDiffX > 0) {
                    currentMenuState = (MenuState.SHOWING);
                    menuScroller.startScroll(contentXOffset, 0,
                            menu.getLayoutParams().width - contentXOffset,
                            0, SLIDING_DURATION);
                } else if (lastDiffX < 0) {
                    currentMenuState = (MenuState.HIDING);
                    menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0,
                            SLIDING_DURATION);
                }

                // Posted in all three cases; when no new scroll was started, the runnable finds
                // the scroller finished and applies its last x.
                menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
                invalidate();

                isDragging = false;
                prevX = 0;
                lastDiffX = 0;
                result = true;
                break;
            }

        }

        return result;
    }

    /**
     * Animation that change the height of a view
     */
    public class ResizeAnimation extends Animation {
        final int targetHeight;
        View view;
        int startHeight;

        public ResizeAnimation(View view, int targetHeight, int startHeight) {
            this.view = view;
            this.targetHeight = targetHeight;
            this.startHeight = startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in interpolatedTime: with a start of 0 and a change of 150, the halfway point
            // gives 75 px. Writing the params height and requesting layout resizes the view on
            // each frame.
            int newHeight = (int) (startHeight + targetHeight * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
