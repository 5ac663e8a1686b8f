/*
 * Activity base that shows one main fragment for the resolved folder in the fragmentContainer
 * view; subclasses only build that fragment. Once an id arrives, the layout's progress bar is
 * hidden if it exists, and the fragment is checked against the new id.
 */
package de.hp24.account;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import de.teldalia.hp24.R;

public abstract class FragmentWeddianFolderActivity extends BaseWeddianFolderActivity {
    protected CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weddian_folder_fragment_activity);
        // The container is cast to CoordinatorLayout; the same view id later receives the main
        // fragment.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.fragmentContainer);
    }

    @Override
    protected void onStartWithWeddianFolderId(String weddianFolderId) {
        super.onStartWithWeddianFolderId(weddianFolderId);
        View progressBar = findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // A fragment for this folder that the fragment manager restored after a rotation is kept,
        // together with any dialog it shows; only a new folder id replaces it.
        Fragment current = getSupportFragmentManager().findFragmentByTag("mainFragment");
        if (current != null && current.getArguments() != null
                && weddianFolderId.equals(current.getArguments().getString("weddianFolderId"))) {
            return;
        }
        final Fragment fragment = createMainFragment(weddianFolderId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, "mainFragment").commit();
    }

    /**
     * Called only when a fragment must be created. The result must carry the id under the
     * weddianFolderId argument key, or the check above never matches and every delivery replaces
     * the fragment.
     */
    protected abstract Fragment createMainFragment(String weddianFolderId);
}
