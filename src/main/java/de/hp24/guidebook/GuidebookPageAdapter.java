package de.hp24.guidebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three tabs of GuidebookActivity, in the order its analytics screen names expect: blog,
 * guide, bookmarks.
 */
public class GuidebookPageAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = {"Blog", "Ratgeber", "Lesezeichen"};

	public GuidebookPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return FeedFragment.newInstance(FeedFragment.FEED_BLOG);
			case 1:
				return FeedFragment.newInstance(FeedFragment.FEED_GUIDEBOOK);
			default:
				return FavoritesFeedFragment.newInstance();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
