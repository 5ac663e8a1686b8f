package de.hp24.utils;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import de.teldalia.hp24.R;

/**
 * Base-class for activities with a toolbar. Provides methods for setting up toolbar easier or changing the title and subtitle
 * afterwards. Also allows the 'home' arrow to navigate back to the previous activity
 */
public class ToolbarActivity extends AppCompatActivity {

    /**
     * A resource id of 0 means no title, and that part is left untouched.
     */
    protected void setupToolbar(int mainTitleResourceId, int subTitleResourceId) {
        String mainTitle = mainTitleResourceId != 0 ? getString(mainTitleResourceId) : null;
        String subTitle = subTitleResourceId != 0 ? getString(subTitleResourceId) : null;
        setupToolbar(mainTitle, subTitle);
    }

    protected void setupToolbar(String mainTitle, String subTitle) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without a view with id toolbar get no action bar setup and no title change.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            updateTitle(mainTitle, subTitle);
        }
    }

    /**
     * Null arguments keep the current title or subtitle; there is no way to clear them here.
     */
    protected void updateTitle(String mainTitle, String subTitle) {
        if (mainTitle != null)
            setTitle(mainTitle);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            if (subTitle != null)
                ab.setSubtitle(subTitle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int itemId = item.getItemId();
        // The action bar's home arrow acts like the back button instead of going up through the
        // parent activity.
        if (itemId == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
