/*
 * Application subclass that registers itself for the wearable data-layer listener and the client
 * connection and failure callbacks. When a connection is reported, onConnected forwards to
 * onAppInstallEvent. The mGoogleApiClient field is public so other components can reach the client
 * through the application object.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;

public class KMApplication extends Application 
implements 
DataApi.DataListener, 
GoogleApiClient.ConnectionCallbacks, 
GoogleApiClient.OnConnectionFailedListener {
	
	public static final String YAMETIKA_APIKEY = "";
	
	public GoogleApiClient mGoogleApiClient;
	private String TAG = "KM";

	@Override
	public void onCreate() {		
		super.onCreate();
	}

	@Override
	public void onConnected(Bundle arg0) {
		onAppInstallEvent();
	}

	private void onAppInstallEvent() {
	}

	public void connectEvents() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		
	}

	public void sendEvent(String string) {
	}

}
