package de.hp24.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import de.teldalia.hp24.R;

/**
 * Base-class for fragments that bring their own toolbar (id toolbar in their layout). The menu
 * given to the constructor is inflated into it, and its clicks go to onMenuItemClick.
 */
public abstract class ToolbarFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    private int menuRes;

    private Toolbar toolbar;

    /**
     * The menu resource is only stored here and is inflated once the view exists.
     */
    public ToolbarFragment(int menuRes) {
        this.menuRes = menuRes;
    }

    /**
     * Subclasses overriding this must call super, as the toolbar is bound here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Layouts without a toolbar get no menu and no title.
        if (toolbar != null) {
            toolbar.inflateMenu(menuRes);
            toolbar.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not hold a destroyed view while it stays on the back stack.
        // Until the next onViewCreated, setTitle does nothing.
        toolbar = null;
    }

    /**
     * No-op when the layout has no toolbar, before onViewCreated and after onDestroyView.
     */
    public void setTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }
}
