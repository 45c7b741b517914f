/*
 * Runs once per process. It turns on disk persistence for the Firebase Realtime Database and
 * silences its logging, then initializes the Mobile Ads SDK with ad audio muted.
 */
package com.jalbemex.babylog;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Logger;

public class AnalyticsApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// Persistence has to be enabled before the database instance is used anywhere else, so it
		// is done first.
		FirebaseDatabase.getInstance().setPersistenceEnabled(true);
		FirebaseDatabase.getInstance().setLogLevel(Logger.Level.NONE);

		MobileAds.initialize(this);
		MobileAds.setAppMuted(true);

		// Preload AsyncTask on the main thread
		try {
			// Loading AsyncTask's class here runs its static setup on the main thread. Any failure
			// is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignored) {
		}
	}
	
}
