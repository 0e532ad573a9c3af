/*
 * Turns sideways drags on list rows into dismissals that can be undone for a limited time. onTouch
 * follows one gesture at a time through the down fields and takes the gesture over once the
 * horizontal move passes the touch slop and is larger than the vertical move. It then slides and
 * fades the row, and on release past half the list width it calls dismiss. dismiss ends any
 * earlier pending action, asks the callback for a new one, shows the popup bar and posts the
 * timeout on the main-thread handler. The Undo button, the timeout, the next swipe and an
 * autoDismiss touch all go through takePending, so each action gets at most one of onUndo or
 * onDiscard.
 */
package com.telrorix.mylocation;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Swipe a ListView row sideways past half the list's width to dismiss it. The callback removes the
 * row and returns an undo action, which an undo bar (message and an "Undo" button) offers until the
 * timeout ends it or the next swipe does; then the action is discarded.
 */
public class UndoDeleteHelper implements View.OnTouchListener {

    public enum DismissMode {
        /** One undo at a time: a new dismissal discards the undo still offered. */
        SINGLE_UNDO
    }

    /**
     * Called once per finished swipe with the adapter position pressed at ACTION_DOWN; returning
     * null shows no undo bar and posts no timeout.
     */
    public interface DismissCallback {
        UndoAction onDismiss(AbsListView view, int position);
    }

    /**
     * getMessage is read once, when the bar is shown; onUndo comes from the Undo button, and
     * onDiscard from the timeout, the next dismissal or a touch while autoDismiss is on.
     */
    public interface UndoAction {
        void onUndo();

        void onDiscard();

        String getMessage();
    }

    private final ListView listView;
    private final DismissCallback callback;
    private final DismissMode mode;
    /**
     * Runs the timeout on the main thread; the same Runnable instance is posted and removed, so
     * removeCallbacks in takePending cancels it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Platform touch slop in pixels: a horizontal move must exceed it before a swipe starts, so
     * taps and small jitters stay clicks.
     */
    private final int slop;
    /**
     * Read in dismiss, so a new value only affects dismissals that come later.
     */
    private int timeout = 5000;
    private boolean autoDismiss = false;
    /**
     * Set only in dismiss and cleared only in takePending.
     */
    private UndoAction pending;
    private PopupWindow undoBar;
    private TextView messageView;
    private float downX;
    private float downY;
    /**
     * Gesture state from ACTION_DOWN, reset on UP or CANCEL; a null downView means the press hit
     * no row, and MOVE then leaves the gesture to the list.
     */
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private boolean swiping;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            discardUndo();
        }
    };

    public UndoDeleteHelper(ListView listView, DismissCallback callback, DismissMode mode) {
        this.listView = listView;
        this.callback = callback;
        this.mode = mode;
        this.slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        // setOnTouchListener replaces any listener the list already had.
        listView.setOnTouchListener(this);
    }

    /**
     * How long, in milliseconds, the undo bar is offered.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * When true, touching the list also ends the undo still offered.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With autoDismiss, any new touch discards the pending undo before the gesture is
                // tracked.
                if (autoDismiss && pending != null) {
                    discardUndo();
                }
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position gives the child index: position 12 with first visible 10 is child 2.
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                downView = downPosition == ListView.INVALID_POSITION ? null
                        : listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                // Returning false lets the list handle the down, so clicks and scrolling work
                // until a swipe is recognised.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downView == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                // Example with slop 16: dx 30 and dy 10 start a swipe, while dx 30 and dy 40 stay
                // a scroll; once started, the check is skipped.
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The list must not take the gesture as a press or a scroll.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    // Alpha falls linearly with distance: on a 1080-px list, dx 540 gives 0.5.
                    // Math.max(1, width) keeps the divisor above zero before layout.
                    downView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, listView.getWidth())));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSwiping = swiping;
                // Only an UP that ends a swipe dismisses, and only past half the width: on a
                // 1080-px list, |dx| must exceed 540. A CANCEL never dismisses.
                boolean dismiss = swiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getX() - downX) > listView.getWidth() / 2f;
                // The row snaps back in every case; removing it is left to the callback.
                if (downView != null) {
                    downView.setTranslationX(0);
                    downView.setAlpha(1f);
                }
                // Position is copied and the state cleared before dismiss, so the callback runs
                // with the helper already reset.
                int position = downPosition;
                downView = null;
                downPosition = ListView.INVALID_POSITION;
                swiping = false;
                if (dismiss) {
                    dismiss(position);
                }
                // The up counts as consumed only when it ended a swipe, so a plain tap still
                // reaches the list.
                return wasSwiping;
            default:
                return false;
        }
    }

    private void dismiss(int position) {
        // The earlier undo is discarded first, so its onDiscard runs before the callback removes
        // the next row, and at most one action is pending.
        if (pending != null) {
            discardUndo();
        }
        UndoAction action = callback.onDismiss(listView, position);
        if (action != null) {
            pending = action;
            showUndoBar(action.getMessage());
            // A timeout is posted only here and removed in takePending before pending can change,
            // so no more than one is queued.
            handler.postDelayed(timeoutRunnable, timeout);
        }
    }

    private void showUndoBar(String message) {
        // Built on the first dismissal and reused; later calls only change the message text.
        if (undoBar == null) {
            LinearLayout bar = new LinearLayout(listView.getContext());
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(Color.DKGRAY);
            bar.setPadding(24, 8, 8, 8);
            messageView = new TextView(listView.getContext());
            messageView.setTextColor(Color.WHITE);
            bar.addView(messageView);
            Button undoButton = new Button(listView.getContext());
            undoButton.setText("Undo");
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    undo();
                }
            });
            bar.addView(undoButton);
            undoBar = new PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        messageView.setText(message);
        if (!undoBar.isShowing()) {
            // Placed 48 px above the bottom of the list's window, centred horizontally.
            undoBar.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 48);
        }
    }

    /**
     * Cancels the timeout, clears pending and hides the bar before the caller runs the action. It
     * returns null when nothing is pending, so a second ending does nothing.
     */
    private UndoAction takePending() {
        handler.removeCallbacks(timeoutRunnable);
        UndoAction action = pending;
        pending = null;
        if (undoBar != null && undoBar.isShowing()) {
            undoBar.dismiss();
        }
        return action;
    }

    private void undo() {
        UndoAction action = takePending();
        if (action != null) {
            action.onUndo();
        }
    }

    private void discardUndo() {
        UndoAction action = takePending();
        if (action != null) {
            action.onDiscard();
        }
    }
}
