// Stand-in for FirebaseUI Auth (its firebase-auth dependency is not served by Maven Central):
// the sign-in intent opens the stand-in SignInActivity (e-mail sign-in only).
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.List;

public final class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class IdpConfig {
        private IdpConfig() {
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public abstract static class AuthIntentBuilder<T extends AuthIntentBuilder<T>> {
        int theme;
        int logo = -1;

        public T setAvailableProviders(List<IdpConfig> idpConfigs) {
            // The providers are only counted and never stored, so the sign-in screen always offers
            // e-mail alone, whereas FirebaseUI shows every configured provider.
            if (idpConfigs.isEmpty()) throw new IllegalArgumentException("Must specify at least one provider");
            return self();
        }

        public T setTheme(int theme) {
            this.theme = theme;
            return self();
        }

        public T setLogo(int logo) {
            this.logo = logo;
            return self();
        }

        /** Needs the default FirebaseApp, as the real library does. */
        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), SignInActivity.class)
                    .putExtra(SignInActivity.EXTRA_THEME, theme)
                    .putExtra(SignInActivity.EXTRA_LOGO, logo);
        }

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }
    }

    public static final class SignInIntentBuilder extends AuthIntentBuilder<SignInIntentBuilder> {
        private SignInIntentBuilder() {
        }
    }
}
