/*
 * Stand-in for the Wearable Data API's DataApi (play-services-wearable is not served here): only
 * the listener type that KMApplication implements.
 */
package com.google.android.gms.wearable;

public interface DataApi {

    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
