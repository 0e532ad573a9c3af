/*
 * Stores one tab's look and builds a new view from it on every getView call. The view is a
 * vertical LinearLayout with the icon above the label, and each look uses its selected or normal
 * variant according to the selected flag at that moment. Setters only store values, so views built
 * earlier keep their look. A click starts the stored intent through the stored context.
 */
package com.telrorix.mylocation.tabpanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a TabPanel: an icon above a label; a click starts the tab's intent. The selected form
 * of each look is used while the tab is selected; a background drawable takes the place of the
 * background colour.
 */
public class Tab {

    private final Context context;
    private final String tabId;
    /**
     * Public and not read by this class.
     */
    public int groupId;
    private int icon;
    private int selectedIcon;
    /**
     * Starts as "", so the label text is never null unless setText(null) is called.
     */
    private String text = "";
    private int textColor;
    private int selectedTextColor;
    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels.
     */
    private float textSize;
    /**
     * Colour ints default to 0, which is fully transparent.
     */
    private int backgroundColor;
    private int selectedBackgroundColor;
    private Drawable background;
    private Drawable selectedBackground;
    private Intent intent;
    private boolean selected;

    public Tab(Context context, String id) {
        this.context = context;
        this.tabId = id;
    }

    public String getTabId() {
        return tabId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setSelectedBackground(Drawable selectedBackground) {
        this.selectedBackground = selectedBackground;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public View getView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(0, 8, 0, 8);
        // The colour is set first; when a drawable is given it replaces the colour, and otherwise
        // the colour shows.
        layout.setBackgroundColor(selected ? selectedBackgroundColor : backgroundColor);
        Drawable drawable = selected ? selectedBackground : background;
        if (drawable != null) {
            // One drawable may be given to several tabs, so each view gets its own copy.
            layout.setBackground(drawable.getConstantState().newDrawable());
        }

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(selected ? selectedIcon : icon);
        layout.addView(iconView);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(selected ? selectedTextColor : textColor);
        textView.setTextSize(textSize);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);

        // The listener reads the intent field at click time, so a setIntent after getView still
        // changes what this view starts.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        return layout;
    }
}
