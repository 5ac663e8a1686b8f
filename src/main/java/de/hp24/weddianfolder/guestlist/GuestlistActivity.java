/*
 * Hosts the two-tab guest planner (guests and events) for the folder id given in the intent, and
 * reports which tab is shown to analytics. It then reads the folder's guest-list node once and
 * hands the result to GuestlistInitializer.
 */
package de.hp24.weddianfolder.guestlist;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.ToolbarActivity;

/**
 * Gästeliste
 *
 */
public class GuestlistActivity extends ToolbarActivity {

    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guestlist_activity);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        setupToolbar("Gästeplaner", null);

        // The caller supplies this extra; it is used both for the tab fragments and for the
        // database path.
        String weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");

        // Analytics: sagen welches Fragment angezeigt wird, Gästliste oder Events
        pageChangeListener = Analytics.with(this)
                .createOnPageChangeListener(GuestlistTabPageAdapter.ANALYTICS_SCREENS);
        viewPager.addOnPageChangeListener(pageChangeListener);

        GuestlistTabPageAdapter guestlistTabPageAdapter =
                new GuestlistTabPageAdapter(getSupportFragmentManager(), weddianFolderId);
        viewPager.setAdapter(guestlistTabPageAdapter);
        tabLayout.setupWithViewPager(viewPager);

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference guestlistRef = firebaseDatabase.getReference("guestlist").child(weddianFolderId);
        // A single read: the initializer gets the snapshot once and does not keep listening.
        guestlistRef.addListenerForSingleValueEvent(new GuestlistInitializer(this, weddianFolderId));
    }

    /**
     * The page listener only fires on changes, so calling it here reports the tab that is already
     * visible, including when the activity comes back into view.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Analytics
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }
}
