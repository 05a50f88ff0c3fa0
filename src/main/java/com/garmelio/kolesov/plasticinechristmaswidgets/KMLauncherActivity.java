/*
 * Start screen of the app, showing a featured-apps block, share and rating buttons, two help links
 * and a scheduled promo notification. The featured block starts hidden and is revealed only from
 * the KM_FeaturedAppsLoadHelper callback once at least two featured apps are known. For that
 * reason the listener is registered before getFeaturedAppsList is called. Every share, rate and
 * more-apps button passes its work to a static KMpromo method, with this activity as the context.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmelio.kolesov.lwp.promoutils.KM_FeaturedAppsLoadHelper;

public class KMLauncherActivity extends Activity {

	/**
	 * Loads the featured apps list; it is created in onCreate and read again inside its own
	 * completion listener.
	 */
	private KM_FeaturedAppsLoadHelper mFeatListHelper;

	public static final String PARSE_CLASS_OBJ_ID            = "YOUR_PARSE_OBJECT_ID";

	private Handler mHandler;

	@Override    public void onPause() { super.onPause();
	}

	@Override
	protected void onResume() { super.onResume();
	}

	@Override
	protected void onDestroy() { super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);

		mHandler = new Handler();
		
		LinearLayout FeatApps = (LinearLayout) findViewById(R.id.FeaturedApps);
		// Stays hidden until the helper reports app details, so the block is never shown while
		// loading or when fewer than two apps come back.
		FeatApps.setVisibility(View.GONE);	

		mFeatListHelper = new KM_FeaturedAppsLoadHelper(this);
		mFeatListHelper.setAppDetailsDoneListener(new KM_FeaturedAppsLoadHelper.AppDetailsDoneListener() {
			@Override
			public void onAppDetailsDoneEvent() {
				// Fills only the first two slots, using entries 0 and 1 from the helper; with
				// fewer apps the whole block stays hidden.
				if (mFeatListHelper.getNumOfFeaturedApps() >= 2) {
					ImageView featApps1ICO = (ImageView) findViewById(R.id.featuredApp1ICO);
					TextView featApps1Name = (TextView) findViewById(R.id.featuredApp1Name);					
					ImageView featApps2ICO = (ImageView) findViewById(R.id.featuredApp2ICO);
					TextView featApps2Name = (TextView) findViewById(R.id.featuredApp2Name);					

					LinearLayout featAppsLayout = (LinearLayout) findViewById(R.id.FeaturedApps);						
					featAppsLayout.setVisibility(View.VISIBLE);

					// Row containers, each passed to updateFeaturedApp together with the icon and
					// name views of the same slot.
					LinearLayout featuredApp1 = (LinearLayout) findViewById(R.id.API14_10);
					LinearLayout featuredApp2 = (LinearLayout) findViewById(R.id.API14_1);

					Bundle app_info_fg1 = mFeatListHelper.getFeaturedApp(0);
					Bundle app_info_fg2 = mFeatListHelper.getFeaturedApp(1);					

					mFeatListHelper.updateFeaturedApp(app_info_fg1, featApps1ICO, featApps1Name, featuredApp1);
					mFeatListHelper.updateFeaturedApp(app_info_fg2, featApps2ICO, featApps2Name, featuredApp2);
				}
			}
		});
		// Called after the listener is registered, so the completion event reaches the listener
		// above.
		mFeatListHelper.getFeaturedAppsList();

		ImageButton GPShareButton = (ImageButton) findViewById(R.id.ButtonShareGooglePlus);
		ImageButton FBShareButton = (ImageButton) findViewById(R.id.buttonShareFacebook);
		ImageButton TwitterShareButton = (ImageButton) findViewById(R.id.buttonShareTwitter);
		ImageButton RateUSButton = (ImageButton) findViewById(R.id.buttonRateUs);
		ImageButton ShareWithFriendsButton = (ImageButton) findViewById(R.id.buttonShareWithFriends);
		LinearLayout MoreAppsButton = (LinearLayout) findViewById(R.id.buttonMoreApps);
		LinearLayout ClayBeeButton = (LinearLayout) findViewById(R.id.buttonMoreApps1);

		TextView linkGoogle = (TextView) findViewById(R.id.linkGoogleSupport);
		TextView linkManufacturer = (TextView) findViewById(R.id.linkGoogleOther);


		linkGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/nexus/answer/2781850?ref_topic=3415464"));
				// FLAG_ACTIVITY_NEW_TASK opens the help page in a separate task instead of on top
				// of this activity's stack.
				browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browseIntent);
			}
		});
		linkManufacturer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/android/answer/3094742"));
				browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browseIntent);			
			}
		});

		GPShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareGooglePlus();
			}
		});
		FBShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareFB();
			}
		});
		TwitterShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareTwitter();
			}
		});	
		RateUSButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RateUS();
			}
		});	
		ShareWithFriendsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareWithFriends();
			}
		});	
		MoreAppsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreApps();
			}
		});	
		ClayBeeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClayBee();
			}
		});	

		// Stores first-launch data, then checks whether the promo notification has already been
		// shown; if it has not, KMpromo schedules it by alarm with the given delay.
		KMpromo.setFirstLaunchData(this);
		if (KMpromo.isNotificationNotShowed(this))
			KMpromo.showNotifyByAlarm(this, 6000000L);

	}

	/**
	 * These private wrappers keep each click listener to a single call and pass this activity to
	 * the matching KMpromo action.
	 */
	private void RateUS() {
		KMpromo.PromoRateApp(this);
	}
	private void MoreApps() {
		KMpromo.PromoMoreButton(this);
	}
	private void ClayBee() {
		KMpromo.PromoClayBeeButton(this);
	}
	private void ShareGooglePlus() {
		KMpromo.ShareGPlusButton(this);
	}
	private void ShareFB() {
		KMpromo.ShareFBButton(this);
	}
	private void ShareTwitter() {
		KMpromo.ShareTwitterButton(this);
	}
	private void ShareWithFriends() {
		KMpromo.ShareButton(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
