/*
 * Holds an app category together with the Activity class to open and the string resource ids for
 * its title and description. The getters return exactly what the constructor was given, and no
 * setters exist.
 */
package de.hp24.utils;

import android.app.Activity;

import de.hp24.data.AppCategory;

public class AppConfig {

    private AppCategory appCategory;
    private Class<? extends Activity> activity;
    private int titleResId;
    private int descResId;

    public AppConfig(AppCategory appCategory, Class<? extends Activity> activity, int titleResId, int descResId) {
        this.appCategory = appCategory;
        this.activity = activity;
        this.titleResId = titleResId;
        this.descResId = descResId;
    }

    public AppCategory getAppCategory() {
        return appCategory;
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescResId() {
        return descResId;
    }
}
