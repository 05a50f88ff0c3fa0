/*
 * Stand-in for the Wearable Data API's DataEventBuffer (play-services-wearable is not served
 * here): the type DataApi.DataListener receives.
 */
package com.google.android.gms.wearable;

public class DataEventBuffer {
}
