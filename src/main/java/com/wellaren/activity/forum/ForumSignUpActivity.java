/*
 * Turns the sign-in form into sign-up: the button reads sign up and the account is created before
 * signing in.
 */
package com.wellaren.activity.forum;

/** Creates an account on the forum module ARG_MODULE_ID, then signs in with it. */
public final class ForumSignUpActivity extends ForumSignInActivity {
    @Override
    protected boolean isSignUp() {
        return true;
    }
}
