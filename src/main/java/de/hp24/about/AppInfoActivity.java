package de.hp24.about;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import de.hp24.utils.AndroidUtils;
import de.teldalia.hp24.R;

/**
 * App info from the home menu: the app's name, its version and a short note.
 */
public class AppInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the version view can be found; the version fills the
        // app_info_version format string.
        setContentView(R.layout.app_info_activity);
        ((TextView) findViewById(R.id.appInfoVersion)).setText(getString(R.string.app_info_version, AndroidUtils.getVersion(this)));
    }
}
