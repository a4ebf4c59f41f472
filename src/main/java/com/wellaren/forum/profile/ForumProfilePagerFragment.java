/*
 * Hosts a three-tab pager for one forum user, with tabs for the profile, topics started by the
 * user and replies by the user. onViewCreated reads the module and user arguments, styles the tab
 * strip from the configured action bar color, and connects a ProfilePagerAdapter to both the
 * ViewPager and the strip. The adapter builds each page as a new fragment that gets the same
 * module id, user name and user id, and the two post lists also get a display mode.
 */
package com.wellaren.forum.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ForumConstants;
import com.wellaren.forum.BaseFragment;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.astuetz.PagerSlidingTabStrip;
import com.enano.events.R;

public final class ForumProfilePagerFragment extends BaseFragment {
	protected ApplicationContext appContext;
	private long moduleId;
	private ForumAccount moduleInfo;
	private String userName;
	private String userId;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	private ProfilePagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// App Context
		appContext = (ApplicationContext) this.getActivity().getApplicationContext();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_profile_tab, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			// Get Module Id and Name
			Bundle bundle = getArguments();
			// Any failure here, such as missing arguments, is logged and leaves moduleId at 0 and
			// both user fields null. Null user values passed to the pages make the profile tab
			// load the signed-in account.
			moduleId = bundle.getLong("ARG_MODULE_ID");
			userName = bundle.getString("ARG_USER_NAME");
			userId = bundle.getString("ARG_USER_ID");
			moduleInfo = appContext.forumManager.getForumAccount(moduleId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
		// Tabstrip
		tabStrip = view.findViewById(R.id.tabs);
		// Tab background uses the action bar color, and the text uses its contrast color so labels
		// stay readable.
		tabStrip.setBackgroundColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor));
		// Fixed green indicator 8 pixels high; zero underline and divider values remove the other
		// decoration.
		tabStrip.setIndicatorColor(0xFF96AA39);
		tabStrip.setIndicatorHeight(8);
		tabStrip.setTextColor(ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)));
		tabStrip.setUnderlineColor(0);
		tabStrip.setUnderlineHeight(0);
		tabStrip.setDividerColor(0);
		tabStrip.setDividerPadding(0);
		tabStrip.setAllCaps(true);

		// Get the pager.
		pager = view.findViewById(R.id.pager);

		// Offset screen limits
		pager.setOffscreenPageLimit(0);

		// Set the ViewPagerAdapter into ViewPager
		pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		// Add gap between pages
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public final class ProfilePagerAdapter extends FragmentPagerAdapter {
		/**
		 * The titles set both the tab count (three) and their order; getString here needs the
		 * fragment attached, which holds because the adapter is created in onViewCreated.
		 */
		private final String[] titles = { getString(R.string.profile), getString(R.string.started_by), getString(R.string.replies) };

		public ProfilePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position must be 0, 1 or 2, the indexes of titles.
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;

			// Position 1 is topics started by the user and 2 is replies by the user; any other
			// position falls through to the profile page.
			if (position == 1) {
				fragment = new ForumPostsFragment();
				Bundle args = new Bundle();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putString("ARG_USER_NAME", userName);
				args.putString("ARG_USER_ID", userId);
				// The display mode is the only argument that differs between the two post lists.
				args.putSerializable("ARG_DISPLAY_MODE", ForumConstants.DisplayMode.StartedBy);
				fragment.setArguments(args);
				fragment.setRetainInstance(true);
			} else if (position == 2) {
				fragment = new ForumPostsFragment();
				Bundle args = new Bundle();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putString("ARG_USER_NAME", userName);
				args.putString("ARG_USER_ID", userId);
				args.putSerializable("ARG_DISPLAY_MODE", ForumConstants.DisplayMode.RepliedBy);
				fragment.setArguments(args);
				fragment.setRetainInstance(true);
			} else {
				// Gets no display mode, only the module id and user values the profile fragment
				// reads.
				fragment = new ForumProfileFragment();
				Bundle args = new Bundle();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putString("ARG_USER_NAME", userName);
				args.putString("ARG_USER_ID", userId);
				fragment.setArguments(args);
				fragment.setRetainInstance(true);
			}

			return fragment;
		}
	}
}
