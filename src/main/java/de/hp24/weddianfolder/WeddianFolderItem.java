/*
 * Holds a title, subtitle, icon resource id, an Activity class and an AppConfig, all set once in
 * the constructor and afterwards only read through getters.
 */
package de.hp24.weddianfolder;

import android.app.Activity;

import de.hp24.utils.AppConfig;

public class WeddianFolderItem {

    private String title;
    private String subtitle;
    private int iconResourceId;
    private Class<? extends Activity> activityClass;
    private AppConfig appConfig;

    /**
     * No argument is checked, so null values are stored and returned as given.
     */
    public WeddianFolderItem(String title, String subtitle, int iconResourceId, Class<? extends Activity> activityClass, AppConfig appConfig) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconResourceId = iconResourceId;
        this.activityClass = activityClass;
        this.appConfig = appConfig;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }
}
