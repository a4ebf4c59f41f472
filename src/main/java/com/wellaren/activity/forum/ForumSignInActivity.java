/*
 * Drives the sign-in and sign-up form: onCreate fetches the module's account, which also makes it
 * the store's current account, and submit checks the fields and then calls the store off the main
 * thread. The one-argument signIn works on that current account, so getForumAccount must have run
 * before it. Credentials are saved to preferences only after the server accepts them, and any
 * failure keeps the screen open with a message.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.enano.events.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.ForumStore;
import com.wellaren.helper.ThemeUtils;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/**
 * Signs in to the forum module ARG_MODULE_ID and stores the user name and password for it; closes
 * with RESULT_OK on success.
 */
public class ForumSignInActivity extends AppCompatActivity {
    private ApplicationContext appContext;
    private ForumAccount account;
    private EditText userNameView;
    private EditText passwordView;
    private TextView messageView;

    /** Whether the form creates the account first. */
    protected boolean isSignUp() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        ThemeUtils.applyTheme(this);
        appContext = (ApplicationContext) getApplicationContext();
        // Also sets the store's current account, which the one-argument signIn below relies on; a
        // missing extra asks for module 0.
        account = appContext.forumManager.getForumAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
        userNameView = findViewById(R.id.user_name);
        passwordView = findViewById(R.id.password);
        messageView = findViewById(R.id.message);
        final Button submit = findViewById(R.id.submit);
        submit.setText(isSignUp() ? R.string.sign_up : R.string.sign_in);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                submit();
            }
        });
    }

    private void submit() {
        final String userName = userNameView.getText().toString().trim();
        final String password = passwordView.getText().toString();
        // Both fields are checked before returning, so both get their error marks at once; only
        // the user name is trimmed, so a password keeps its spaces.
        if (userName.isEmpty())
            userNameView.setError(getString(R.string.field_required));
        if (password.isEmpty())
            passwordView.setError(getString(R.string.field_required));
        if (userName.isEmpty() || password.isEmpty())
            return;

        // Clears the message of an earlier attempt.
        messageView.setText(null);
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                try {
                    if (isSignUp()) {
                        final ForumStore.ServiceResult<Void> created = appContext.forumManager
                                .signUp(account.moduleId, userName, password);
                        // A failed creation is returned as it is, with the server's message, and
                        // sign-in is not tried.
                        if (!created.success)
                            return created;
                    }
                    // Signs in on the store's current account, the one fetched in onCreate.
                    final ForumStore.ServiceResult<Void> result = appContext.forumManager.signIn(userName, password);
                    // Stored per module id, so a later refreshSession can sign in again without
                    // the form.
                    if (result.success) {
                        appContext.preferences.setForumUserName(account, userName);
                        appContext.preferences.setForumPassword(account, password);
                    }
                    return result;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final Object result) {
                final ForumStore.ServiceResult<?> serviceResult = (ForumStore.ServiceResult<?>) result;
                // A null result means the call threw and was logged; a failure without a message
                // is shown the same way, as no connection.
                if (serviceResult != null && serviceResult.success) {
                    setResult(RESULT_OK);
                    finish();
                } else if (serviceResult == null || TextUtils.isEmpty(serviceResult.message)) {
                    messageView.setText(R.string.no_connection);
                } else {
                    messageView.setText(serviceResult.message);
                }
            }
        }.execute();
    }
}
