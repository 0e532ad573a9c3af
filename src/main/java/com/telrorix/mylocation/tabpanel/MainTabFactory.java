/*
 * Builds the app's bottom tab panel with three tabs, HOME, SAVED and TRACK, and gives each an
 * Intent naming a different activity. createTabPanel makes two gradient drawables once and shares
 * them among all three tabs as their normal and selected backgrounds. The order of the addTab
 * calls fixes each tab's index: HOME is 0, SAVED is 1 and TRACK is 2, which is the index
 * TabPanel.show uses to mark the selected tab. The panel and the tabs are also kept in fields, and
 * each call replaces them.
 */
package com.telrorix.mylocation.tabpanel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.telrorix.mylocation.R;
import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.activity.MyLocation;
import com.telrorix.mylocation.activity.MyLocationList;

import unnamed.TabFactory;

public class MainTabFactory extends TabFactory {

    private GradientDrawable leftRightGradient;
    private GradientDrawable rightLeftGradient;
    private Tab homeTab;
    private Tab savedTab;
    private Tab trackTab;
    private TabPanel tabPanel;

    public MainTabFactory(Activity activity) {
        super(activity);
    }

    @Override
    public TabPanel createTabPanel(String id) {
        // The id argument is not used, so every call returns a new panel with the same three tabs.
        tabPanel = new TabPanel(activity);
        tabPanel.setTabPosition(TabPanel.TabPosition.BOTTOM);
        tabPanel.setBackgroundResId(R.drawable.tab_background_gradient);

        // tab backgrounds
        rightLeftGradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0xff36376b, 0xff36376b});
        rightLeftGradient.setCornerRadius(0);
        rightLeftGradient.setDither(true);
        // Like the right-to-left drawable above, this one has the same opaque colour, 0xff36376b,
        // at both stops. That colour equals the "#36376B" parsed below, so the gradient draws as a
        // solid fill whichever way it runs.
        leftRightGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xff36376b, 0xff36376b});
        leftRightGradient.setCornerRadius(0);
        leftRightGradient.setDither(true);

        // Home tab
        homeTab = new Tab(activity, "HOME");
        // The grey icon and text mark the unselected state and the white ones the selected state.
        // The SAVED and TRACK tabs follow the same pattern with their own icons.
        homeTab.setIcon(R.drawable.home_button_grey);
        homeTab.setSelectedIcon(R.drawable.home_button_white);
        homeTab.setText("HOME");
        homeTab.setTextColor(Color.GRAY);
        homeTab.setTextSize(8);
        homeTab.setSelectedTextColor(Color.WHITE);
        homeTab.setBackgroundColor(Color.parseColor("#36376B"));
        homeTab.setSelectedBackgroundColor(Color.parseColor("#000000"));
        homeTab.setBackground(leftRightGradient);
        homeTab.setSelectedBackground(rightLeftGradient);
        // HOME is paired with MyLocation, while HomeActivity belongs to the TRACK tab below.
        homeTab.setIntent(new Intent(activity, MyLocation.class));

        // Saved tab
        savedTab = new Tab(activity, "SAVED");
        savedTab.setIcon(R.drawable.saved_button_grey);
        savedTab.setSelectedIcon(R.drawable.saved_button_white);
        savedTab.setText("SAVED");
        savedTab.setTextColor(Color.GRAY);
        savedTab.setTextSize(8);
        savedTab.setSelectedTextColor(Color.WHITE);
        savedTab.setBackgroundColor(Color.parseColor("#36376B"));
        savedTab.setSelectedBackgroundColor(Color.parseColor("#000000"));
        savedTab.setBackground(leftRightGradient);
        savedTab.setSelectedBackground(rightLeftGradient);
        savedTab.setIntent(new Intent(activity, MyLocationList.class));

        // Track tab
        trackTab = new Tab(activity, "TRACK");
        trackTab.setIcon(R.drawable.map_button_grey);
        trackTab.setSelectedIcon(R.drawable.map_button_white);
        trackTab.setText("TRACK");
        trackTab.setTextColor(Color.GRAY);
        trackTab.setTextSize(8);
        trackTab.setSelectedTextColor(Color.WHITE);
        trackTab.setBackgroundColor(Color.parseColor("#36376B"));
        trackTab.setSelectedBackgroundColor(Color.parseColor("#000000"));
        trackTab.setBackground(leftRightGradient);
        trackTab.setSelectedBackground(rightLeftGradient);
        trackTab.setIntent(new Intent(activity, HomeActivity.class));

        // addTab stamps each tab with the panel's group id before storing it, and these calls set
        // the left-to-right display order.
        tabPanel.addTab(homeTab);
        tabPanel.addTab(savedTab);
        tabPanel.addTab(trackTab);
        return tabPanel;
    }
}
