package unnamed;

import android.app.Activity;

import com.telrorix.mylocation.tabpanel.TabPanel;

/**
 * Builds the tab panel an activity shows around its content.
 */
public abstract class TabFactory {

    protected Activity activity;

    public TabFactory(Activity activity) {
        this.activity = activity;
    }

    public abstract TabPanel createTabPanel(String id);
}
