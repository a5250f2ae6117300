// Stand-in for Firebase App Indexing's AppIndexApi (play-services-appindexing is not served):
// reports the start and end of a user action; there is no index to report to.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
