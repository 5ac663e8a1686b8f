package de.hp24.settings;

import android.os.Bundle;

import de.hp24.utils.ToolbarActivity;

/**
 * Settings screen: wedding date, couple, wedding place, gallery sorting and the way to the
 * notification settings (see R.xml.preferences).
 */
public class PreferencesActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Einstellungen");
        // Added only once; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            // Placed in the window's content frame, so no layout is set here.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new PreferencesFragment()).commit();
        }
    }
}
