/*
 * Shows a forum account screen for one forum module: an account card with sign-in or member
 * actions and a forum card with links to people and statistics. After the activity is created, the
 * fragment reads the module id, fetches the matching ForumAccount and starts a background load.
 * That load loads the forum config if it is missing and, when there is no user, signs in with
 * stored credentials before loading the user. Once it finishes, both cards are rebuilt from the
 * account state and shown. Each card row's tap launches a forum activity with the module id. The
 * options menu offers refresh and, where allowed, a search box whose submitted query opens the
 * search activity.
 */
package com.wellaren.forum.profile;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.forum.BaseFragment;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.enano.events.R;
import com.facebook.drawee.view.SimpleDraweeView;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own query and close listener for the action bar search view. Every inner
 * class reads the enclosing moduleId, account and appContext fields rather than holding copies.
 */
public final class ForumAccountFragment extends BaseFragment
implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Both card views start hidden and are first shown when a load task finishes.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    /**
     * The ForumAccount that the menu, the load task and both cards read. Sign-out nulls its user
     * directly, so later card builds see it as signed out.
     */
    private ForumAccount account;
    /**
     * Read from the ARG_MODULE_ID argument and passed as ARG_MODULE_ID to every activity this
     * fragment starts.
     */
    protected long moduleId;
    /**
     * Set in onCreateOptionsMenu and collapsed by onQueryTextSubmit, so a submit before the menu
     * exists would find it null.
     */
    protected MenuItem searchItem = null;
    private SearchView searchView;
    /**
     * The most recently started load. Refresh starts a new one only when this is null or FINISHED,
     * so repeated taps during a load don't stack tasks.
     */
    private LoadAccountTask loadTask;
    /**
     * The application context cast to ApplicationContext. It holds the config, forum manager and
     * preferences that nearly every method here uses.
     */
    protected ApplicationContext appContext;


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        this.setHasOptionsMenu(true);
        // Assigned here because onCreateView, which runs next, already reads the theme from
        // appContext.
        appContext = (ApplicationContext) getActivity()
                .getApplicationContext();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // Only the exact string "DARK" selects the dark layout; any other value, such as "dark" or
        // "LIGHT", gets the light one. The null parent means the root's layout params are not
        // taken from the container.
        if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
            return inflater.inflate(R.layout.forum_account_dark, null);
        else
            return inflater.inflate(R.layout.forum_account_light, null);
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getLong returns 0 when the key is absent, so a missing argument silently selects
        // module 0.
        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        this.account = appContext.forumManager.getForumAccount(moduleId);

        // The cards are looked up in the activity's view tree, not in getView(), so their ids must
        // be unique across the whole activity.
        accountCard = getActivity().findViewById(R.id.card_account);
        accountCard.setVisibility(View.GONE);
        forumCard = getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // This first load runs with no status check, because loadTask is always null at this point
        // in a fresh fragment.
        loadTask = new LoadAccountTask();
        loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);
        // Any failure in the block below is logged and leaves the menu as inflated, with both
        // items in their XML state.
        try {
            final MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is offered when guests may search or the user is signed in, and only when
            // hosted by MainActivity. Icons are themed only in this branch, so in the hidden case
            // the refresh icon keeps its XML default.
            if ((account.isGuestSearchEnabled() || account.isSignedIn())
                    && getActivity() instanceof MainActivity) {
                searchItem.setVisible(true);

                searchView = (SearchView) searchItem.getActionView();
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(this.getString(R.string.search_hint));

                    // A null SearchManager just skips the searchable info. The query and close
                    // listeners below are still attached.
                    final SearchManager searchManager = (SearchManager) appContext
                            .getSystemService(Context.SEARCH_SERVICE);
                    if (null != searchManager) {
                        final SearchableInfo searchableInfo = searchManager
                                .getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(searchableInfo);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                // Color.parseColor throws for an unparseable string. The outer catch then logs it
                // and both icons keep their defaults.
                final int color = Color.parseColor(appContext.configManager.config.ActionBarBgColor);
                final int contrastColor = ColorUtils.getContrastColor(color);
                // White icons are used when ColorUtils reports white as the contrast for the
                // action bar color; any other result gets black icons.
                if (contrastColor == Color.WHITE) {
                    refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Only refresh is handled here. Every item, refresh included, still goes on to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // For example, tapping refresh while a load is RUNNING does nothing, and tapping
                // again after it reaches FINISHED starts a new load.
                if ((loadTask == null)
                        || (loadTask.status == BackgroundTask.Status.FINISHED)) {

                    loadTask = new LoadAccountTask();
                    loadTask.execute();
                }
                break;
        }
        // Returns whatever BaseFragment reports, even for a refresh handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 111 triggers a reload. It starts a new task without the FINISHED check
        // that refresh uses.
        if (requestCode == 111) {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }
    }


    @Override
    public final boolean onClose() {
        // Returning false lets the SearchView do its default close handling: it clears the text
        // and iconifies.
        return false;
    }

	@Override
    public final boolean onQueryTextSubmit(String query) {
        // The query is forwarded unchanged with the module id; an empty submitted string is passed
        // on as is.
        Intent searchIntent = new Intent(appContext,
                ForumSearchActivity.class);
        searchIntent.putExtra("ARG_MODULE_ID", moduleId);
        searchIntent.putExtra("ARG_SEARCH_QUERY", query);
        appContext.startActivity(searchIntent);
        // Collapses the search box so it is closed when the user returns. Returning true tells the
        // SearchView the submit was handled, so it launches no search intent of its own.
        searchItem.collapseActionView();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // False leaves text changes to the SearchView's default behaviour; no live filtering
        // happens here.
        return false;
    }


    // BEGIN Tasks

    private final class LoadAccountTask extends BackgroundTask {

        @Override
        protected final void onPreExecute() {
            // Show Progress bar
            try {
                // If the fragment has no view yet, the null dereference is caught and logged, and
                // the load proceeds without a spinner.
                getView().findViewById(R.id.progress)
                        .setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            // The Boolean from syncAccount reaches onPostExecute, which ignores it and rebuilds
            // the cards from whatever state account holds.
            return syncAccount();
        }

        /**
         * The order matters. Config comes first, because the cards and the sign-up check read it.
         * Sign-in comes before loadUser, because the user can only be loaded in a session. With
         * both config and user already present, nothing is called on forumManager.
         */
        private Boolean syncAccount() {
            try {
                if (account.config == null)
                    appContext.forumManager.loadConfig(moduleId);

                if (account.user == null) {
                    // An open session is reused rather than signing in again. After a sign-out the
                    // stored credentials were cleared, and whatever preferences return for them is
                    // passed on unchanged.
                    if (!appContext.forumManager.isSessionOpen()) {
                        final String userName = appContext.preferences.getForumUserName(account);
                        final String password = appContext.preferences.getForumPassword(account);
                        appContext.forumManager.signIn(userName, password);
                    }
                    // Runs whether or not signIn was called just above. It is reached only if
                    // signIn did not throw.
                    appContext.forumManager.loadUser(moduleId);
                }
                // True only when every step completed. Any exception is logged and turns into
                // false rather than reaching the UI thread.
                return true;
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return false;
            }
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // Check if Fragment is added
            if (!isAdded())
                return;

            // Account
            CardViewNative card = accountCard;
            // A new card is built on every load, so its header and rows reflect the account at
            // this moment. If the view already holds a card, the new one is handed to the view's a
            // method instead of setCard.
            AccountCard mainContent = new AccountCard(appContext);
            mainContent.w();
            // If there is no card
            if (card.getCard() == null)
                card.setCard(mainContent);
            else
                card.a(mainContent);
            // The cards are made visible even after a failed sync; they then show the signed-out
            // or partial state.
            card.setVisibility(View.VISIBLE);

            // Forum
            card = forumCard;
            // Built the same way as the account card, so the People row reflects the current
            // config and sign-in state.
            ForumLinksCard forumContent = new ForumLinksCard(appContext);
            forumContent.w();
            // If there is no card
            if (card.getCard() == null)
                card.setCard(forumContent);
            else
                card.a(forumContent);
            card.setVisibility(View.VISIBLE);

            // Hide Progress bar
            try {
                // A view animation does not change visibility on its own. The listener sets the
                // bar to GONE when the fade ends; otherwise it would reappear.
                if (getView() != null) {
                	final ProgressBar progressBar = getView()
                            .findViewById(R.id.progress);
                	final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.fade_out_fast);
                    fadeOut.setAnimationListener(new ProgressBarAnimationListener(progressBar));
                    progressBar.startAnimation(fadeOut);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onCancelled() {
        }
    }

    /**
     * Started from the sign-out dialog after the local user and stored credentials have already
     * been cleared.
     */
    private final class SignOutTask extends BackgroundTask {

        private boolean signedOut;

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground() {
            // The server sign-out runs first. The in-memory userName and password on forumManager
            // are then set to null whatever it returned.
            signedOut = appContext.forumManager.signOut(moduleId);
            appContext.forumManager.userName = null;
            appContext.forumManager.password = null;
            return null;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            try {
                isAdded();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onCancelled() {
        }
    }

    /**
     * Holds the progress bar so it can be hidden at the end of the fade-out; start and repeat need
     * no action.
     */
    final class ProgressBarAnimationListener implements Animation.AnimationListener {

        public ProgressBarAnimationListener(final ProgressBar pb) {
            progressBar = pb;
        }

        private ProgressBar progressBar;

        @Override
        public final void onAnimationStart(final Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(final Animation animation) {
        }

        @Override
        public final void onAnimationEnd(final Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

    }

    // END Tasks

    // BEGIN Cards

    public final class AccountCard
    extends it.gmariotti.cardslib.library.prototypes.a_2 {

        /**
         * Replaced by a new list on each c() call; it holds only the most recent build.
         */
        private List<c_2> items;

        public AccountCard(final Context context) {
            super(context);
        }

        /**
         * A signed-in account with a non-empty user name puts that name and the avatar URL into
         * the header. Otherwise the header gets the generic account string and imageUrl stays
         * null, so the default avatar is drawn.
         */
        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            AccountCardHeader header = new AccountCardHeader(v);

            if (account.isSignedIn()
                    && !TextUtils.isEmpty(account.user.userName)) {
                header.A = account.user.userName;
                header.imageUrl = account.user.avatarUrl;
            }
            else
                header.A = getString(R.string.account);
            return header;
        }

        @Override
        protected final void b() {
            a(false);
        }


        @Override
        protected final List<c_2> c() {
            // Rebuilt on each call; add order is display order. Sign-in and sign-up appear only
            // when signed out. Messages, conversations, profile, settings and sign-out appear only
            // when signed in, so the two sets never mix.
            items = new ArrayList<c_2>();

            if (!account.isSignedIn()) {
                AccountCardItem card = new AccountCardItem(this);
                card.label = getString(R.string.sign_in);
                card.action = "SIGNIN";
                card.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(card);
            }

            if (!account.isSignedIn()) {
                // Sign-up needs a loaded config whose signUpEnabled is exactly "1". For example,
                // "true", "0" or a null config all hide the row.
                if ((account.config != null)
                        && (account.config.signUpEnabled != null)
                        && account.config.signUpEnabled.equals("1")) {
                    AccountCardItem card = new AccountCardItem(this);
                    card.label = getString(R.string.sign_up);
                    card.action = "SIGNUP";
                    card.iconRes = R.drawable.ic_person_grey600_18dp;
                    items.add(card);
                }
            }

            // Both flags must hold; a signed-in user on a forum without messaging gets no Messages
            // row.
            if (account.isSignedIn()
                    && account.isMessageEnabled()) {
                AccountCardItem card = new AccountCardItem(this);
                card.label = getString(R.string.messages);
                card.action = "MESSAGE";
                card.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(card);
            }

            if (account.isSignedIn()
                    && account.isConversationEnabled()) {
                AccountCardItem card = new AccountCardItem(this);
                card.label = getString(R.string.conversations);
                card.action = "CONVERSATION";
                card.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(card);
            }

            if (account.isSignedIn()) {
                AccountCardItem card = new AccountCardItem(this);
                card.label = getString(R.string.profile);
                card.action = "PROFILE";
                card.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                items.add(card);
            }

            if (account.isSignedIn()) {
                AccountCardItem card = new AccountCardItem(this);
                card.label = getString(R.string.settings);
                card.action = "SETTINGS";
                card.iconRes = R.drawable.ic_view_list_grey600_18dp;
                items.add(card);
            }

            if (account.isSignedIn()) {
                AccountCardItem card = new AccountCardItem(this);
                card.label = getString(R.string.sign_out);
                card.action = "SIGNOUT";
                card.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(card);
            }

            return items;
        }

        /**
         * A row whose action string picks the tap target, while label and iconRes fill the row.
         * c() never sets value, so row_value receives null, which TextView shows as empty.
         */
        public final class AccountCardItem extends a_3 {

            public String action;
            public String label;
            public String value;
            public int iconRes;

            public AccountCardItem(final it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                // One click handler per row dispatches on the action through equals. An action
                // matching no branch does nothing.
                a(new d_2() {

                    @Override
                    public final void a(final c_2 card) {
                        final AccountCardItem item = (AccountCardItem) card;
                        if (item.action.equals("MESSAGE")) {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.action.equals("CONVERSATION")) {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.action.equals("SETTINGS")) {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.action.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.action.equals("PROFILE")) {
                            // Sign-in is checked again at tap time, because the account may have
                            // been signed out after this row was built.
                            if (account.isSignedIn()) {
                                Intent intent = new Intent(appContext, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", account.user.userName);
                                intent.putExtra("ARG_USER_ID", account.user.userId);
                                appContext.startActivity(intent);
                            }
                        } else if (item.action.equals("SIGNIN")) {
                            Intent intent = new Intent(appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Both sign-in and sign-up are started through the host activity with
                            // request codes 3 and 7. Their results therefore go to the activity's
                            // onActivityResult, not to this fragment's, which reloads only for
                            // 111.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (item.action.equals("SIGNUP")) {
                            Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (item.action.equals("SIGNOUT")) {
                            // Sign-out asks first. The No button has a null listener, so it only
                            // dismisses the dialog and changes nothing.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public final void onClick(
                                                        final DialogInterface dialog,
                                                        final int which) {
                                                    // Local user and stored credentials are cleared
                                                    // before the sign-out task starts. That way the
                                                    // immediate refresh already renders the signed-out
                                                    // card while the server call is still running. Only
                                                    // MainActivity can be refreshed.
                                                    account.user = null;
                                                    appContext.preferences.setForumUserName(account, null);
                                                    appContext.preferences.setForumPassword(account, null);
                                                    (new SignOutTask()).execute();

                                                    if (getActivity() instanceof MainActivity)
                                                        ((MainActivity) getActivity()).refresh();
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }

        /**
         * Fills one row view. It expects row_label, row_value and icon in convertView, such as the
         * layouts d() returns.
         */
        @Override
        public final View a(final c_2 card,
                final View convertView) {
            TextView tViewLabel = convertView.findViewById(R.id.row_label);
            TextView tViewValue = convertView.findViewById(R.id.row_value);
            ImageView iViewIcon = convertView.findViewById(R.id.icon);

            AccountCardItem cItem = (AccountCardItem) card;
            tViewLabel.setText(cItem.label);
            tViewValue.setText(cItem.value);
            iViewIcon.setImageResource(cItem.iconRes);

            // The same fixed tint, alpha 200 out of 255, goes on every row icon in both themes.
            final int color = Color.argb(200, 60, 178, 239);
            iViewIcon.setColorFilter(color);

            return convertView;
        }

        /**
         * Uses the same exact "DARK" check as onCreateView, so rows always match the fragment's
         * theme.
         */
        @Override
        public final int d() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                return R.layout.forum_account_cardwithlist_item_dark;
            else
                return R.layout.forum_account_cardwithlist_item_light;
        }

        /**
         * Header with an avatar and a title. Missing child views are skipped one by one instead of
         * failing.
         */
        public final class AccountCardHeader extends it.gmariotti.cardslib.library.a.i {

            public String imageUrl;

            public AccountCardHeader(final Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(final View view) {

                if (view != null) {
                    SimpleDraweeView hIcon = view
                            .findViewById(R.id.card_header_ico);

                    if (hIcon != null) {
                        try {
                            // A null or empty imageUrl selects the default avatar drawable
                            // matching the theme. Otherwise the URL is parsed with Uri.parse. A
                            // failure here is logged, and the title is still set below.
                            if (TextUtils.isEmpty(imageUrl)) {
                                if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                                    hIcon.setController(
                                            com.facebook.drawee.a.a.a_2.a.b()
                                                    .a(com.facebook.imagepipeline.l.b_2
                                                            .a(R.drawable.default_avatar_dark)
                                                            .a()
                                                    )
                                                    .a(false)
                                                    .a(hIcon.getController())
                                                    .c()
                                    );
                                else
                                    hIcon.setController(
                                            com.facebook.drawee.a.a.a_2.a.b()
                                                    .a(com.facebook.imagepipeline.l.b_2
                                                            .a(R.drawable.default_avatar_light)
                                                            .a()
                                                    )
                                                    .a(false)
                                                    .a(hIcon.getController())
                                                    .c()
                                    );
                            } else {
                                hIcon.setController(
                                        com.facebook.drawee.a.a.a_2.a.b()
                                                .a(com.facebook.imagepipeline.l.b_2
                                                        .a(Uri.parse(imageUrl))
                                                        .a()
                                                )
                                                .a(false)
                                                .a(hIcon.getController())
                                                .c()
                                );
                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }

                    TextView hTitle = view
                            .findViewById(R.id.card_header_title);
                    if (hTitle != null) {
                        // Shows the header's A, which AccountCard.a() set to the user name or the
                        // generic account string.
                        hTitle.setText(A);

                        if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                            hTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        else
                            hTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }
    }

    /**
     * Same row structure as AccountCard, with a fixed header title. It lists links available
     * whether signed in or not.
     */
    public final class ForumLinksCard
    extends it.gmariotti.cardslib.library.prototypes.a_2 {

        private List<c_2> items;

        public ForumLinksCard(final Context context) {
            super(context);
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            // The header's imageUrl is not set here, so ForumCardHeader hides its icon.
            ForumCardHeader header = new ForumCardHeader(v);
            header.A = getString(R.string.forum);
            return header;
        }

        @Override
        protected final void b() {
            a(false);
        }


        @Override
        protected final List<c_2> c() {
            // A new list on every call. People is added first when allowed, and Statistics always
            // comes last.
            items = new ArrayList<c_2>();

            // People is listed for signed-in users, or for guests when the forum allows it
            if ((account.config != null)
                    && !account.isRestricted()
                    && (((account.config.guestPeopleEnabled != null)
                            && account.config.guestPeopleEnabled.equals("1"))
                            || account.isSignedIn())) {
                // For example, a guest on an unrestricted forum with guestPeopleEnabled "1" sees
                // People. A null config or a restricted account hides it even when signed in.
                ForumLinkItem card = new ForumLinkItem(this);
                card.label = getString(R.string.people);
                card.action = "PEOPLE";
                card.iconRes = R.drawable.ic_group_grey600_48dp;
                items.add(card);
            }

            // Added unconditionally, so this card is never empty.
            ForumLinkItem card = new ForumLinkItem(this);
            card.label = getString(R.string.statistics);
            card.action = "STATISTICS";
            card.iconRes = R.drawable.ic_view_list_grey600_18dp;
            items.add(card);

            return items;
        }

        /**
         * Same fields as AccountCardItem. Only STATISTICS and PEOPLE rows are created, and value
         * stays null.
         */
        public final class ForumLinkItem extends a_3 {

            public String action;
            public String label;
            public String value;
            public int iconRes;

            public ForumLinkItem(final it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                // Only STATISTICS and PEOPLE open an activity; any other action is ignored.
                a(new d_2() {

                    @Override
                    public final void a(final c_2 card) {
                        final ForumLinkItem item = (ForumLinkItem) card;
                        if (item.action.equals("STATISTICS")) {
                            Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.action.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                    }
                });
            }
        }

        /**
         * Binds a row exactly as AccountCard does, with the same views and the same fixed tint.
         */
        @Override
        public final View a(final c_2 card,
                final View convertView) {
            TextView tViewLabel = convertView.findViewById(R.id.row_label);
            TextView tViewValue = convertView.findViewById(R.id.row_value);
            ImageView iViewIcon = convertView.findViewById(R.id.icon);

            ForumLinkItem cItem = (ForumLinkItem) card;
            tViewLabel.setText(cItem.label);
            tViewValue.setText(cItem.value);
            iViewIcon.setImageResource(cItem.iconRes);

            final int color = Color.argb(200, 60, 178, 239);
            iViewIcon.setColorFilter(color);

            return convertView;
        }

        @Override
        public final int d() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                return R.layout.forum_account_cardwithlist_item_dark;
            else
                return R.layout.forum_account_cardwithlist_item_light;
        }

        /**
         * Unlike AccountCardHeader, an empty imageUrl here hides the icon instead of showing a
         * default avatar.
         */
        public final class ForumCardHeader extends it.gmariotti.cardslib.library.a.i {

            public String imageUrl;

            public ForumCardHeader(final Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(final View view) {

                if (view != null) {
                    SimpleDraweeView hIcon = view
                            .findViewById(R.id.card_header_ico);

                    if (hIcon != null) {
                        // Hiding the icon with GONE lets the title take the icon's space.
                        if (TextUtils.isEmpty(imageUrl))
                            hIcon.setVisibility(View.GONE);
                        else {
                            try {
                                hIcon.setController(
                                        com.facebook.drawee.a.a.a_2.a.b()
                                                .a(com.facebook.imagepipeline.l.b_2
                                                        .a(Uri.parse(imageUrl))
                                                        .a()
                                                )
                                                .a(false)
                                                .a(hIcon.getController())
                                                .c()
                                );
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    TextView hTitle = view
                            .findViewById(R.id.card_header_title);
                    if (hTitle != null) {
                        // Shows the fixed forum title set in ForumLinksCard.a(), colored per
                        // theme.
                        hTitle.setText(A);

                        if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                            hTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        else
                            hTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }
    }
    // END Cards
}
