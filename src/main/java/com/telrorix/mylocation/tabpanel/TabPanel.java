/*
 * Keeps an ordered list of tabs and one content view, and builds from them a TableLayout with the
 * content in one row and the tabs side by side in another. Callers set the position, background
 * and content, add tabs, then call show with the index of the tab to mark selected, and show picks
 * the top or bottom builder. The selected tab id lives in a static field, so it is shared by every
 * TabPanel. Each build marks only the tab at the given index as selected, or none if the index is
 * out of range.
 */
package com.telrorix.mylocation.tabpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

public class TabPanel {

    private final List<Tab> tabs = new ArrayList<Tab>();
    private final Context context;
    /**
     * No method here assigns it, so it stays 0 and addTab gives every tab group id 0.
     */
    private int tabGroupId;
    private TabPosition tabPosition;
    private View contentView;
    private int backgroundResId;
    /**
     * The builders compare this with each loop index: with three tabs, 1 selects only the second
     * tab.
     */
    private int selectedIndex = 0;
    /**
     * Because it is static, show on one panel changes what getSelectedTabId returns on every
     * panel.
     */
    public static String selectedTabId="";

    public TabPanel(Context context) {
        this.context = context;
    }

    /**
     * Adds a tab.
     */
    public void addTab(Tab tab) {
        tab.groupId = this.tabGroupId;
        this.tabs.add(tab);
    }

    public String getSelectedTabId(){
        return selectedTabId;
    }
    /**
     * Does a linear search and returns the first tab whose id matches. A missing id throws
     * IllegalArgumentException, and a null tabId throws NullPointerException from the equals call.
     */
    public Tab getTab(String tabId) {
        for (int j = 0; j < tabs.size(); j++) {
            final Tab tab = tabs.get(j);
            if ((tabId).equals(tab.getTabId())) {
                return tab;
            }
        }
        throw new IllegalArgumentException("Tab \"" + tabId + "\" not found");
    }

    /**
     * setTabPosition must be called first, because switching on a null tabPosition throws
     * NullPointerException. The selectedTabId string is stored as given and is not checked against
     * the tab at selectedIndex.
     */
    public View show(int selectedIndex, String selctedTab) {
        this.selectedIndex = selectedIndex;
        TabPanel.selectedTabId = selctedTab;
        switch (tabPosition) {
            case TOP:
                return buildTopLayout();
            case BOTTOM:
                return buildBottomLayout();
            default:
                return null;
        }
    }

    public View buildBottomLayout() {

        // The tab count sets how many columns the content cell spans, so the content stretches
        // across every tab column.
        int cnt = tabs.size();
        RelativeLayout content = new RelativeLayout(context);
        content.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        TableLayout table = new TableLayout(context);
        table.setLayoutParams(lp);

        final TableRow contentRow = new TableRow(context);
        // Weight 1 lets the content row take the spare height, which keeps the tab row at the
        // bottom.
        final TableLayout.LayoutParams contentRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 1f);

        final TableRow.LayoutParams contentCellParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        contentCellParams.span = cnt;
        contentCellParams.weight = 1;
        // contentView must already be set through setContentView or setContentLayout; a view
        // still in an earlier build is taken out of it first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        contentRow.addView(contentView, contentCellParams);

        final TableRow tabRow = new TableRow(context);
        tabRow.setBackgroundResource(backgroundResId);

        final TableLayout.LayoutParams tabRowParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT);

        TableRow.LayoutParams tabCellParams;
        for (int j = 0; j < cnt; j++) {
            final Tab tabSpec = tabs.get(j);
            // Marks the matching tab as selected and clears the others, so building again with a
            // new index leaves one tab selected.
            tabSpec.setSelected(j == selectedIndex);
            View v = tabSpec.getView();
            tabCellParams = new TableRow.LayoutParams();
            // Every tab cell gets the same weight, so the width is split evenly: three tabs each
            // get a third.
            tabCellParams.weight = 1;
            tabRow.addView(v, tabCellParams);
        }

        // The content row is added before the tab row so the tabs sit below it. buildTopLayout
        // adds the two rows in the reverse order.
        table.addView(contentRow, contentRowParams);
        table.addView(tabRow, tabRowParam);

        return table;
    }

    public View buildTopLayout() {

        int cnt = tabs.size();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        TableLayout table = new TableLayout(context);
        table.setLayoutParams(lp);

        final TableRow contentRow = new TableRow(context);
        final TableRow.LayoutParams contentCellParams = new TableRow.LayoutParams();
        contentCellParams.span = cnt;
        contentCellParams.width = TableRow.LayoutParams.MATCH_PARENT;
        contentCellParams.height = TableRow.LayoutParams.WRAP_CONTENT;
        contentCellParams.weight = 1;
        ScrollView scroll = new ScrollView(context);
        ViewGroup.LayoutParams scrollparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scroll.setLayoutParams(scrollparam);
        // The content is wrapped in a ScrollView only in the top layout, so it can scroll below
        // the tabs. A content view still in an earlier build is taken out of it first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        scroll.addView(contentView, scrollparam);
        contentRow.addView(scroll, contentCellParams);

        final TableRow tabRow = new TableRow(context);

        tabRow.setBackgroundResource(backgroundResId);

        TableRow.LayoutParams tabCellParams;
        for (int j = 0; j < cnt; j++) {
            final Tab tabSpec = tabs.get(j);
            tabSpec.setSelected(j == selectedIndex);
            View v = tabSpec.getView();

            tabCellParams = new TableRow.LayoutParams();
            tabCellParams.weight = 1;
            tabRow.addView(v, tabCellParams);
        }

        final TableRow.LayoutParams tabRowParam = new TableRow.LayoutParams();
        tabRowParam.height = TableRow.LayoutParams.WRAP_CONTENT;
        tabRowParam.weight = 1;
        // The tab row goes in first so it sits above the content row, which is added with default
        // params.
        table.addView(tabRow, tabRowParam);
        table.addView(contentRow);
        return table;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    /**
     * Inflates with no parent, so the layout root gets no params from a container; the builders
     * supply them when they attach it. Like setContentView, this must run before show, or the
     * builders fail on a null content view.
     */
    public void setContentLayout(int contentViewId) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(contentViewId, null);
        setContentView(contentView);

    }

    /**
     * Only stores the view. It is attached to a new row on the next show, after being detached
     * from any earlier parent.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setTabPosition(TabPosition tabPosition) {
        this.tabPosition = tabPosition;
    }

    public enum TabPosition {
        TOP, BOTTOM
    }
}
