// Stand-in for FirebaseUI's AuthUI (firebase-ui-auth is served, but it needs firebase-auth, which is
// not). The sign-in intent opens StandInSignInActivity, which signs an e-mail in to the FirebaseAuth
// stand-in and returns RESULT_OK; signOut signs out. Needs FirebaseApp.initializeApp first, as the
// real one does.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }
    }

    /** Only e-mail sign-in is offered, whatever the providers. */
    public static class SignInIntentBuilder {
        private int logo;

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(FirebaseApp.getInstance().getApplicationContext(), StandInSignInActivity.class);
            intent.putExtra(StandInSignInActivity.EXTRA_LOGO, logo);
            return intent;
        }
    }
}
