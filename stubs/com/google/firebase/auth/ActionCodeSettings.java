// Stand-in for Firebase Authentication's ActionCodeSettings (firebase-auth is not served): the
// settings of a verification link, kept as given. As in the real one, a URL is required.
package com.google.firebase.auth;

public class ActionCodeSettings {
    private final String url;
    private final String androidPackageName;

    private ActionCodeSettings(String url, String androidPackageName) {
        this.url = url;
        this.androidPackageName = androidPackageName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String url;
        private String androidPackageName;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable, String minimumVersion) {
            this.androidPackageName = packageName;
            return this;
        }

        public ActionCodeSettings build() {
            if (url == null) throw new IllegalArgumentException("Cannot build ActionCodeSettings with a null URL.");
            return new ActionCodeSettings(url, androidPackageName);
        }
    }
}
