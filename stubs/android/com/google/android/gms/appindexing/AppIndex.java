// Stand-in for Google Play Services app indexing: nothing is indexed or recorded.
package com.google.android.gms.appindexing;

public final class AppIndex {
    /** Token passed to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
