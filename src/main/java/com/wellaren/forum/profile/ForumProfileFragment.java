/*
 * Shows one forum user's profile as a card of label and value rows, loaded off the main thread.
 * onActivityCreated reads the module id and the optional user name and id, hides the card and the
 * empty view, and starts a ProfileLoadTask; the refresh menu item and a result with request code
 * 111 start a new one. The task decides whose profile to fetch, and onPostExecute turns the result
 * into rows, builds a ProfileInfoCard, shows either the card or the empty view and fades out the
 * progress bar. The fragment's profile field is shared with the card, whose header reads the name
 * and avatar from it.
 */
package com.wellaren.forum.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.BaseFragment;
import com.wellaren.data.ForumStore.ServiceResult;
import com.wellaren.model.ProfileRow;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.UserProfile;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;
import com.enano.events.R;
import com.facebook.drawee.view.SimpleDraweeView;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class ForumProfileFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	protected ApplicationContext appContext;
	protected long moduleId;
	/**
	 * Forum account for moduleId, looked up once in onActivityCreated; loadProfile reads its
	 * config and user and loads them when they are absent.
	 */
	private ForumAccount moduleInfo;
	/**
	 * userName and userId are set only when the arguments carry them; when both stay null the task
	 * loads the signed-in account's own profile.
	 */
	private String userName;
	private String userId;
	private CardViewNative statsCard;
	private TextView emptyView;
	/**
	 * Most recently started load; the refresh item checks its status so that taps during a load do
	 * not stack tasks.
	 */
	private ProfileLoadTask loadTask;
	/**
	 * Last successfully loaded profile, assigned before the card is built so the card header can
	 * read its display name and avatar.
	 */
	private UserProfile profile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup menu
		setHasOptionsMenu(true);
		
		// App Context
		appContext = (ApplicationContext) this.getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// Only the exact config value "DARK" selects the dark layout; any other value gets the
		// light one.
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			view = inflater.inflate(R.layout.forum_profile_dark, null);
		} else {
			view = inflater.inflate(R.layout.forum_profile_light, null);
		}

		return view;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Module Id
		Bundle bundle = getArguments();
		// getLong gives 0 when the key is missing, so the module id is 0 in that case.
		moduleId = bundle.getLong("ARG_MODULE_ID");
		if (bundle.containsKey("ARG_USER_NAME")) {
			userName = bundle.getString("ARG_USER_NAME");
		}
		if (bundle.containsKey("ARG_USER_ID")) {
			userId = bundle.getString("ARG_USER_ID");
		}

		// Get Module Info (timeconsume)
		moduleInfo = appContext.forumManager.getForumAccount(moduleId);

		// card
		statsCard = this.getActivity().findViewById(R.id.card_profile_stats);
		// Both views stay hidden until the first load finishes and decides which one to show.
		statsCard.setVisibility(View.GONE);
		
		//emptyview
		emptyView = this.getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		
		// Load data
		loadTask = new ProfileLoadTask();
		loadTask.execute();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_profile_option_menu, menu);
		try {
			MenuItem item = menu.findItem(R.id.menu_refresh);
			// Uses the white icon when the contrast color of the action bar background is white,
			// else the black one; a color string that fails to parse is logged and leaves the icon
			// from the menu resource.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
				item.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				item.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Starts a new load only when no task exists or the last one has FINISHED, so a load
			// still running is never duplicated.
			if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new ProfileLoadTask();
				loadTask.execute();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 reloads the profile whatever resultCode says.
		if (requestCode == 111) {
			loadTask = new ProfileLoadTask();
			loadTask.execute();
		}
	}

	@Override
	public boolean onClose() {
		// Returning false leaves closing to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Searches only on submit, passing this module's id and the query to ForumSearchActivity.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
    	intent.putExtra("ARG_MODULE_ID", moduleId);
    	intent.putExtra("ARG_SEARCH_QUERY", query);
    	appContext.startActivity(intent);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false means typing alone never starts a search.
		return false;
	}
	
	/**
	 * Background task to load the user profile
	 * 
	 */
	private final class ProfileLoadTask extends BackgroundTask {
		@Override
		protected Object doInBackground() {
			return loadProfile();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			ServiceResult<UserProfile> serviceResult = (ServiceResult<UserProfile>) result;
			// Stops when the fragment is no longer attached, since getString and the view updates
			// below need an attached fragment.
			if (!isAdded()) {
				return;
			}

			// A null result, a failed one or one without data all fall through to the empty view
			// below.
			if (serviceResult != null &&  serviceResult.success && serviceResult.data != null) {
				profile = serviceResult.data;
				
        		// /get stats
    			List<ProfileRow> items = new ArrayList<ProfileRow>();
    			
    			// Each stat is added only when its field is non-null, in a fixed order: online,
    			// last activity, registration, posts, following, followers, then custom fields. A
    			// profile with only postCount 12 yields a single row whose value is "12".
    			if (profile.isOnline != null) {
    				ProfileRow row = new ProfileRow();
    				row.label = getString(R.string.online);
    				row.value = profile.isOnline ? getString(R.string.yes) : getString(R.string.no);
    				items.add(row);
    			}
    			
    			if (profile.lastActivity != null) {
    				ProfileRow row = new ProfileRow();
    				row.label = getString(R.string.last_activity);
    				// Dates are shown in the device's default time zone.
    				row.value = DateUtils.formatDate(appContext, profile.lastActivity, TimeZone.getDefault());
    				items.add(row);
    			}
    			
    			if (profile.registerDate != null) {
    				ProfileRow row = new ProfileRow();
    				row.label = getString(R.string.register_on);
    				row.value = DateUtils.formatDate(appContext, profile.registerDate, TimeZone.getDefault());
    				items.add(row);
    			}
    			
    			if (profile.postCount != null) {
    				ProfileRow row = new ProfileRow();
    				row.label = getString(R.string.post_count);
    				row.value = profile.postCount.toString();
    				items.add(row);
    			}
    			
    			if (profile.followingCount != null) {
    				ProfileRow row = new ProfileRow();
    				row.label = getString(R.string.following_count);
    				row.value = profile.followingCount.toString();
    				items.add(row);
    			}
    			
    			if (profile.followerCount != null) {
    				ProfileRow row = new ProfileRow();
    				row.label = getString(R.string.follower_count);
    				row.value = profile.followerCount.toString();
    				items.add(row);
    			}
    			
    			// Custom fields with an empty label or value are dropped; the others are copied
    			// into new rows.
    			if (profile.customFields != null) {
    				for (ProfileRow field : profile.customFields) {
    					if (!TextUtils.isEmpty(field.label) && !TextUtils.isEmpty(field.value)) {
	    					ProfileRow row = new ProfileRow();
	    					row.label = field.label;
	    					row.value = field.value;
	    					items.add(row);
    					}
    				}
    			}
    			
    			
    			// A successful load with zero rows is shown the same way as a failure, with the
    			// empty view.
    			if (items.size() > 0) {
    				// build card
    				ProfileInfoCard statsCardInternal = new ProfileInfoCard(appContext);
    				statsCardInternal.items = items;
    				statsCardInternal.w();
    				// The first successful load attaches the card with setCard; once the view
    				// holds a card, later loads pass the new card to its a method.
    				if (statsCard.getCard() == null) {
    					statsCard.setCard(statsCardInternal);
    				} else {
    					statsCard.a(statsCardInternal);
    				}
    				statsCard.setVisibility(View.VISIBLE);
    				emptyView.setVisibility(View.GONE);
    			} else {
    				statsCard.setVisibility(View.GONE);
    				emptyView.setVisibility(View.VISIBLE);
    			}
			} else {
				statsCard.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				// A toast appears only when the service sent a non-empty message; a null result
				// shows the empty view silently.
				if (serviceResult != null && serviceResult.message != null && serviceResult.message.length() > 0) {
					Toast.makeText(getActivity(), serviceResult.message, Toast.LENGTH_LONG).show();
				}
			}
			
			// Hide progress
			try {
				// The listener hides the bar once the fade ends, because a view animation alone
				// does not change the view's visibility.
				if (getView() != null) {
					ProgressBar progress = getView().findViewById(R.id.progress);
					Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					an.setAnimationListener(new ProgressFadeListener(progress));
					progress.startAnimation(an);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onPreExecute() {
			// Show progress
			try {
				// Shows the progress bar before the background work; a failure such as a missing
				// view is logged.
				getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {

		}

		/**
		 * Returns null when no profile was requested or any step throws; onPostExecute treats null
		 * as a failed load.
		 */
		private ServiceResult<UserProfile> loadProfile() {
			ServiceResult<UserProfile> serviceResult = null;
			try {
				// Load forum info
				if (moduleInfo.config == null) {
					appContext.forumManager.loadConfig(moduleId);
				}
				
				// With neither user name nor id given, the signed-in account's own profile is
				// fetched.
				if (userName == null && userId == null) {	
					// Auth
					if (moduleInfo.user == null) {
                		// Signs in with the stored credentials only when no session is open, then
                		// loads the account's user. These locals shadow the userName field.
                		if (!appContext.forumManager.isSessionOpen()) {
                			String userName = appContext.preferences.getForumUserName(moduleInfo);
                			String password = appContext.preferences.getForumPassword(moduleInfo);
                			appContext.forumManager.signIn(userName, password);
                		}
                		
                		// Load user
                		appContext.forumManager.loadUser(moduleId);
                    }
                    
                    // Load user
					if (moduleInfo.isSignedIn()) {
						serviceResult = appContext.forumManager.getUserProfile(moduleId, moduleInfo.user.userName, moduleInfo.user.userId);
					}
				} else {
					// An explicit user name or id fetches that user's profile directly.
					serviceResult = appContext.forumManager.getUserProfile(moduleId, userName, userId);
				}

			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return serviceResult;
		}

	}

	/**
	 * Hides the progress bar once its fade-out animation ends
	 */
	final class ProgressFadeListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressFadeListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		/* (non-Javadoc)
		 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
		 */
		@Override
		public void onAnimationStart(Animation animation) {
		}

		/* (non-Javadoc)
		 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
		 */
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		/* (non-Javadoc)
		 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Card built from items: onPostExecute fills items before calling w(), and c() builds one row
	 * from each entry.
	 */
	public final class ProfileInfoCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		List<ProfileRow> items;
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> rows;
	
		public ProfileInfoCard(Context context) {
			super(context);
		}
	
		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			// Header title is the profile's display name or the "info" string; the avatar URL is
			// null when the profile has none, so the header shows a default avatar.
			HeaderInfoCard headerCard = new HeaderInfoCard(v);
			if (profile != null && !TextUtils.isEmpty(profile.displayName)) {
				headerCard.A = profile.displayName;
			} else {
				headerCard.A = getString(R.string.info);
			}
			
			if (profile != null && !TextUtils.isEmpty(profile.avatarUrl)) {
				headerCard.imageUrl = profile.avatarUrl;
			} else {
				headerCard.imageUrl = null;
			}
			
			return headerCard;
		}
	
		@Override
		protected void b() {
			a(false);
		}
	
		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			// Rows are rebuilt on each call, and every row gets the same list icon.
			rows = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();
			for (ProfileRow item : items) {
				// Create a row
				InfoRowItem card = new InfoRowItem(this);
				card.label = item.label;
				card.value = item.value;
				card.iconResId = R.drawable.ic_view_list_grey600_18dp;
				rows.add(card);
			}
	
			return rows;
		}
	
		public final class InfoRowItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
			public int iconResId;
			
			public InfoRowItem(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);
	
				// Tapping a row shows its full value in a long toast, which shows the whole text
				// even when the list cut the value short.
				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card) {
						InfoRowItem rowCard = (InfoRowItem) card;
						Toast.makeText(appContext, rowCard.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		
		public final class HeaderInfoCard extends it.gmariotti.cardslib.library.a.i {
			public String imageUrl;

			public HeaderInfoCard(Context context) {
				// Inflates its own header layout, which holds the avatar image and title views
				// read in a(View).
				super(context, R.layout.forum_profile_cardwithlist_header_info);
			}
	
			@Override
			public void a(View view) {
				if (view != null) {
					SimpleDraweeView image = view.findViewById(R.id.card_header_ico);
					if (image != null) {
						try {
							// With no URL, the avatar is the default drawable for the dark or
							// light theme; otherwise it is loaded from the URL. Each branch passes
							// the image's current controller to the builder, and any exception is
							// logged.
							if (TextUtils.isEmpty(imageUrl)) {
								if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
									image.setController(com.facebook.drawee.a.a.a_2.a.b()
										.a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_dark).a())
										.a(false)
										.a(image.getController())
										.c());
								} else {
									image.setController(com.facebook.drawee.a.a.a_2.a.b()
										.a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_light).a())
										.a(false)
										.a(image.getController())
										.c());
								}
							} else {
								image.setController(com.facebook.drawee.a.a.a_2.a.b()
										.a(Uri.parse(imageUrl))
										.a(false)
										.a(image.getController())
										.c());
							}
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
					
					// Title text comes from A, colored for the dark or light theme by the same
					// "DARK" check.
					TextView title = view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(A);
						if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}					
					}
				}
			}
		}
		
		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card, View recycledView) {
			TextView label = recycledView.findViewById(R.id.row_label);
			TextView value = recycledView.findViewById(R.id.row_value);
			ImageView iconView = recycledView.findViewById(R.id.icon);
			InfoRowItem cardContent = (InfoRowItem) card;

			label.setText(cardContent.label);
			// Values longer than 20 characters are cut to their first 19 plus "...": a
			// 25-character value shows as 22 characters.
			if (cardContent.value.length() > 20) {
				value.setText(cardContent.value.substring(0, 19) + "...");
			} else {
				value.setText(cardContent.value);
			}
			iconView.setImageResource(cardContent.iconResId);
			// Every icon gets the same fixed blue tint at alpha 200 of 255.
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));

			return recycledView;
		}
	
		@Override
		public int d() {
			// Row layout follows the theme: dark for "DARK", light for any other value.
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_profile_cardwithlist_item_dark;
			} else {
				return R.layout.forum_profile_cardwithlist_item_light;
			}
		}
	}
}
