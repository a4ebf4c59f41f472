/*
 * Base of the forum list screens: onCreate themes the window, wires the list and its empty view,
 * then runs the subclass's load off the main thread and hands the outcome to showRows on the main
 * thread. A load that throws is logged and becomes a null result, which showRows reports as no
 * connection. Subclasses provide load and may override onRowClick, which gets the tapped row's
 * position. appContext and moduleId are set in onCreate before the load starts, so load can use
 * both.
 */
package com.wellaren.activity.forum;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.enano.events.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.ForumStore;
import com.wellaren.helper.ThemeUtils;
import com.wellaren.model.ProfileRow;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.List;

/**
 * A list of the forum module ARG_MODULE_ID, in the light or dark theme by PrimaryBgColor: one
 * row a label and a value, a plain text when empty and the server's message when the load fails.
 */
public abstract class ForumListActivity extends AppCompatActivity {
    protected ApplicationContext appContext;
    protected long moduleId;

    protected abstract ForumStore.ServiceResult<List<ProfileRow>> load() throws Exception;

    /**
     * Does nothing by default; subclasses that open a row override it.
     */
    protected void onRowClick(final int position) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        appContext = (ApplicationContext) getApplicationContext();
        // Chosen before super.onCreate and setContentView, so the layout is inflated with the dark
        // or light style; any value other than exactly DARK gives the light one.
        setTheme(appContext.configManager.config.PrimaryBgColor.equals("DARK") ? R.style.AppTheme_Dark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_list);
        ThemeUtils.applyTheme(this);
        // 0 when the extra is missing.
        moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        final ListView list = findViewById(R.id.list);
        final TextView emptyView = findViewById(R.id.list_empty);
        // The list shows the empty view until an adapter with rows is set, so the empty text also
        // covers the time the load runs.
        list.setEmptyView(emptyView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                onRowClick(position);
            }
        });
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                try {
                    return load();
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                    return null;
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(final Object result) {
                showRows(ForumListActivity.this, list, emptyView, (ForumStore.ServiceResult<List<ProfileRow>>) result);
            }
        }.execute();
    }

    /** Shows the rows of a load, or in the empty view its failure or that there are none. */
    public static void showRows(final Context context, final ListView list, final TextView emptyView,
            final ForumStore.ServiceResult<List<ProfileRow>> result) {
        // The empty text is chosen first, for every outcome: null (the load threw) gives no
        // connection, a failure with a message gives that message, anything else gives no data. It
        // is visible only while the list has no rows.
        if (result == null)
            emptyView.setText(R.string.no_connection);
        else if (!result.success && result.message != null)
            emptyView.setText(result.message);
        else
            emptyView.setText(R.string.no_data);
        // Only a successful load that carries a list gets an adapter; for example success true
        // with data null keeps the no-data text.
        if (result == null || !result.success || result.data == null)
            return;
        list.setAdapter(new ArrayAdapter<ProfileRow>(context, android.R.layout.simple_list_item_2,
                android.R.id.text1, result.data) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                // The base adapter fills text1 from toString; both lines are then overwritten with
                // the row's label and value.
                final View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).label);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).value);
                return view;
            }
        });
    }
}
