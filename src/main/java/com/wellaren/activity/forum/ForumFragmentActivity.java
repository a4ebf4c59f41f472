/*
 * Base of screens that wrap a single fragment: a subclass names the fragment, and the intent's
 * extras are handed over unchanged as its arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.helper.ThemeUtils;

/**
 * Shows one forum fragment, with the intent's extras as its arguments.
 */
public abstract class ForumFragmentActivity extends AppCompatActivity {

    protected abstract Fragment newFragment();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        // Only on a first start; after recreation the fragment manager brings back the fragment
        // with its arguments, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            final Fragment fragment = newFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
