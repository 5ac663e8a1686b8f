/*
 * Hosts the guidebook tabs in a ViewPager linked to a TabLayout. The activity also owns the single
 * FavoritesHolder that its fragments fetch through getFavoritesHolder.
 */
package de.hp24.guidebook;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;

public class GuidebookActivity extends AppCompatActivity {

	private FavoritesHolder favoritesHolder;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener onPageChangeListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidebook_activity);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new GuidebookPageAdapter(getSupportFragmentManager()));
		// One analytics screen name for each pager page, in page order.
		onPageChangeListener = Analytics.with(this).createOnPageChangeListener(new String[]{"blogRatgeber/blog", "blogRatgeber/ratgeber", "blogRatgeber/lesezeichen"});
		viewPager.addOnPageChangeListener(onPageChangeListener);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		setupToolbar();
		// Created here so it already exists when onStart reloads it and when fragments ask for it.
		favoritesHolder = new FavoritesHolder(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads bookmarks from the database on each start and pushes the full list to the
		// registered observers.
		favoritesHolder.updateData();
		// The page-change listener fires only when the page changes, so the current page is
		// reported by hand on each start.
		onPageChangeListener.onPageSelected(viewPager.getCurrentItem());
	}

	public FavoritesHolder getFavoritesHolder() {
		return favoritesHolder;
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Hochzeitsblog und Ratgeber");
		toolbar.setSubtitle("von brautseite.example");
	}
}
