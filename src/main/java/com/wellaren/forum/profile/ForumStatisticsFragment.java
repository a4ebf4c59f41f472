/*
 * Shows a forum account's statistics as a themed card list and loads them off the UI thread.
 * onCreate caches the application context, and onCreateView picks a dark or light layout.
 * onActivityCreated resolves the account from the "ARG_MODULE_ID" argument, hides the card and
 * empty views, and starts a StatisticsLoadTask. That task refreshes a missing session, fetches the
 * statistics and, in onPostExecute, turns each non-null count into a row of a StatisticsCard, or
 * shows the empty view. The refresh menu item and request code 111 start the task again, and
 * ProgressHideListener hides the progress bar after its fade-out.
 */
package com.wellaren.forum.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.wellaren.model.ProfileRow;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.data.ForumStore;
import com.wellaren.task.BackgroundTask;
import com.enano.events.R;
import com.facebook.drawee.view.SimpleDraweeView;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Resolved in onActivityCreated; loadStatistics reads its session, so a load must not start
     * before this is set.
     */
    private ForumAccount module;
    protected long moduleId;
    protected ApplicationContext appContext;

    /**
     * Holds the most recent load; the refresh menu checks its status so that a second load is not
     * started while one is still running.
     */
    private StatisticsLoadTask loadTask;

    private CardViewNative statisticsCard;
    private TextView emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Cached once here because the layout choice, the menu colouring, every load and every
        // card callback read configuration and managers through it.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Only the exact string "DARK" selects the dark layout; any other value, including "dark"
        // in lower case, gets the light one.
        if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
            view = inflater.inflate(R.layout.forum_statistics_dark, null);
        else
            view = inflater.inflate(R.layout.forum_statistics_light, null);
        return view;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when the key is absent, so the account lookup then runs with id
        // 0.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        this.module = appContext.forumManager.getForumAccount(moduleId);

        // Views are found through the activity, not the fragment view, and stay hidden until a
        // result arrives, so nothing stale shows during the first load.
        statisticsCard = getActivity().findViewById(R.id.card_statistics_stats);
        statisticsCard.setVisibility(View.GONE);

        emptyView = getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        // The first load starts only after the account and both views are set, because
        // onPostExecute writes to statisticsCard and emptyView.
        loadTask = new StatisticsLoadTask();
        loadTask.execute();
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        // Color
        try {
            MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            // A white contrast colour for the action bar background gives the white refresh icon,
            // and any other colour gives the black one. A colour string that Color.parseColor
            // rejects is caught below and leaves the icon from the menu resource.
            if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE)
                refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
            else
                refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // Taps while a load is running are ignored; either way the item still falls
                // through to the superclass.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new StatisticsLoadTask();
                    loadTask.execute();
                }
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public final void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 111 reloads whatever the resultCode is, and without the running-task check
        // used by the refresh menu.
        if (requestCode == 111) {
            loadTask = new StatisticsLoadTask();
            loadTask.execute();
        }
    }

    private final class StatisticsLoadTask extends BackgroundTask {

        @Override
        protected final Object doInBackground() {
            // The value is either a ServiceResult or null, and onPostExecute casts it back.
            return loadStatistics();
        }

        @Override
        protected final void onPreExecute() {
            try {
                // If getView() is null here, the exception is logged and the load still proceeds
                // without a visible spinner.
                ProgressBar progressBar = getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onPostExecute(Object taskResult) {
            ForumStore.ServiceResult<ForumStatistics> result = (ForumStore.ServiceResult<ForumStatistics>) taskResult;
            // The fragment may have been detached during the load; getString and getActivity below
            // need it attached, so a late result is dropped.
            if (isAdded()) {
                // A null result (an exception in loadStatistics), success == false, or missing
                // data all show the empty view. A toast appears only when the result carries a
                // non-empty message.
                if (result == null || result.success == false || result.data == null) {
                    statisticsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (result != null && result.message != null && result.message.length() > 0) {
                        Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The default-locale DecimalFormat groups digits; for example 1234567 is shown
                    // as "1,234,567" in an English locale.
                    DecimalFormat myFormatter = new DecimalFormat();
                    List<ProfileRow> rowList = new ArrayList<ProfileRow>();

                    // Each of the six counts adds a row only when it is non-null, in a fixed
                    // order: threads, posts, members, active members, online, guests. If only
                    // totalPosts and totalOnline are set, the card has two rows.
                    if (result.data.totalThreads != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = getString(R.string.total_threads);
                        row.value = myFormatter.format(result.data.totalThreads);
                        rowList.add(row);
                    }
                    if (result.data.totalPosts != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = getString(R.string.total_posts);
                        row.value = myFormatter.format(result.data.totalPosts);
                        rowList.add(row);
                    }
                    if (result.data.totalMembers != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = getString(R.string.total_members);
                        row.value = myFormatter.format(result.data.totalMembers);
                        rowList.add(row);
                    }
                    if (result.data.activeMembers != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = getString(R.string.active_members);
                        row.value = myFormatter.format(result.data.activeMembers);
                        rowList.add(row);
                    }
                    if (result.data.totalOnline != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = getString(R.string.total_online);
                        row.value = myFormatter.format(result.data.totalOnline);
                        rowList.add(row);
                    }
                    if (result.data.guestOnline != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = getString(R.string.guest_online);
                        row.value = myFormatter.format(result.data.guestOnline);
                        rowList.add(row);
                    }
                    // A successful result in which every count is null still ends on the empty
                    // view.
                    if (rowList.size() > 0) {
                        // Create a Card
                        StatisticsCard card = new StatisticsCard(appContext);
                        card.statistics = rowList;
                        card.w();

                        // setCard is used only while the view holds no card; later refreshes take
                        // the other branch with the new card.
                        if (statisticsCard.getCard() == null) {
                            statisticsCard.setCard(card);
                        } else {
                            statisticsCard.a(card);
                        }
                        statisticsCard.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        statisticsCard.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // A view animation does not change visibility by itself, so the listener sets the
                // bar to GONE once the fade ends; otherwise the bar would reappear.
                try {
                    if (getView() != null) {
                        // ProgressBar
                        ProgressBar progressBar = getView().findViewById(R.id.progress);
                        final Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        animationFadeOut.setAnimationListener(new ProgressHideListener(progressBar));
                        progressBar.startAnimation(animationFadeOut);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }

        @Override
        protected final void onCancelled() {

        }

        /**
         * An exception from the session refresh or the fetch is logged and turned into null, which
         * onPostExecute shows as the empty view with no toast.
         */
        private ForumStore.ServiceResult<ForumStatistics> loadStatistics() {
            try {
                // Refresh the session first if the account has none
                if (module.session == null) {
                    appContext.forumManager.refreshSession(moduleId);
                }

                return appContext.forumManager.getStatistics(moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }
    }

    /**
     * Keeps the bar that the fade-out was started on, so the end callback hides that same view.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {

        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * statistics must be assigned before c() runs, because c() iterates it and a null list would
     * throw.
     */
    public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

        public StatisticsCard(Context context) {
            super(context);
        }

        List<ProfileRow> statistics;
        List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> rows;

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            // The localized "statistics" title goes into A, which the header's a(View) later
            // writes into card_header_title.
            StatisticsHeaderCard header = new StatisticsHeaderCard(v);
            header.A = getString(R.string.statistics);
            return header;
        }

        @Override
        protected final void b() {
            a(false);
        }

        public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.a.i {
            public String imageUrl;

            public StatisticsHeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView cardHeaderIco = view.findViewById(R.id.card_header_ico);
                    if (cardHeaderIco != null) {
                        // An empty or null imageUrl hides the icon. Otherwise a controller is
                        // built for the parsed URI and passed the view's current controller, and a
                        // failure is only logged.
                        if (TextUtils.isEmpty(imageUrl)) {
                            cardHeaderIco.setVisibility(View.GONE);
                        } else {
                            try {
                                cardHeaderIco.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(imageUrl)).a()).a(false)
                                        .a(cardHeaderIco.getController()).c());

                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }

                    }

                    TextView cardHeaderTitle = view.findViewById(R.id.card_header_title);
                    if (cardHeaderTitle != null) {
                        cardHeaderTitle.setText(A);
                        // The title colour follows the same "DARK" test as the layouts.
                        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                            cardHeaderTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            cardHeaderTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        @Override
        protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
            // The row list is rebuilt on every call, with one StatisticsRowCard per ProfileRow in
            // the same order. Every row gets the same list icon.
            rows = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

            for (ProfileRow row : statistics) {
                StatisticsRowCard rowCard = new StatisticsRowCard(this);
                rowCard.label = row.label;
                rowCard.value = row.value;
                rowCard.iconRes = R.drawable.ic_view_list_grey600_18dp;
                rows.add(rowCard);
            }

            return rows;
        }

        public final class StatisticsRowCard extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
            public String label;
            public String value;
            public int iconRes;

            public StatisticsRowCard(it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                // Tapping a row toasts its full value, which lets the user read values that the
                // row view truncates.
                this.a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
                    @Override
                    public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card) {
                        StatisticsRowCard c = (StatisticsRowCard) card;
                        Toast.makeText(appContext, c.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 rowCard, View view) {
            TextView labelView = view.findViewById(R.id.row_label);
            TextView valueView = view.findViewById(R.id.row_value);
            ImageView imageView = view.findViewById(R.id.icon);
            StatisticsRowCard row = (StatisticsRowCard) rowCard;
            labelView.setText(row.label);
            // Values longer than 20 characters show their first 19 followed by "...". A
            // 25-character value therefore shows 22 characters, and a 20-character value is shown
            // whole.
            if (row.value.length() > 20) {
                valueView.setText(row.value.substring(0, 19) + "...");
            } else {
                valueView.setText(row.value);
            }
            imageView.setImageResource(row.iconRes);
            // The icon tint is a fixed colour with alpha 200 of 255 and does not follow the theme.
            int color = Color.argb(200, 60, 178, 239);
            imageView.setColorFilter(color);

            return view;
        }

        @Override
        public final int d() {
            // Row layouts follow the same "DARK" rule as the fragment layout, so rows match the
            // surrounding theme.
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }
    }
}
