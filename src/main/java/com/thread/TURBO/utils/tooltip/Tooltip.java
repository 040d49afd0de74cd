package com.thread.TURBO.utils.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A tooltip shown in a popup window over an anchor view; its content comes from a layout.
 */
public class Tooltip {
    private final PopupWindow popupWindow;
    private final View contentView;
    private final View anchorView;
    private final int gravity;
    private final int margin;

    private Tooltip(Builder builder) {
        // Inflated with no parent, so the popup's WRAP_CONTENT size rules, not the root's XML
        // layout params.
        contentView = LayoutInflater.from(builder.context).inflate(builder.contentLayout, null);
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        // The margin is cut to whole pixels, e.g. 12.7f gives 12.
        margin = (int) builder.margin;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable || builder.modal);
        // A transparent background, so only the content layout's own drawing shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popupWindow.setTouchable(true);
        if (builder.dismissOnInsideTouch) {
            // This replaces any click listener set on the content's root view.
            contentView.setOnClickListener(v -> popupWindow.dismiss());
        }
        if (!builder.animated) {
            // Style 0 turns the window animation off.
            popupWindow.setAnimationStyle(0);
        }
    }

    /**
     * Looks up views inside the tooltip content, not around the anchor.
     */
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void show() {
        // Posted to the anchor so it shows after the anchor's pending layout, once it has a
        // window; y is offset by margin from the gravity position.
        anchorView.post(() -> popupWindow.showAtLocation(anchorView, gravity, 0, margin));
    }

    /**
     * Sets up a tooltip.
     */
    public static class Builder {
        private final Context context;
        private View anchorView;
        /**
         * Defaults: centred, dismissed by touches inside and outside, animated, not focusable.
         */
        private int gravity = Gravity.CENTER;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean modal;
        private boolean animated = true;
        private float margin;
        private int contentLayout;
        private boolean focusable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder margin(float margin) {
            this.margin = margin;
            return this;
        }

        /**
         * Only layoutRes is used; it is the layout inflated as the tooltip content.
         */
        public Builder contentView(int layoutRes, int textViewId) {
            this.contentLayout = layoutRes;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * anchorView must be set before show() is called; building does not need it.
         */
        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
