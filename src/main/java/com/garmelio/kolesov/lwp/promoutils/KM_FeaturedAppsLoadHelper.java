/*
 * Loads a list of featured apps from a Parse backend and binds one entry to an icon, a name and a
 * click target that opens its store page. getFeaturedAppsList starts a background query on the
 * class lwp_futured_kmapps, and its done callback turns each row into a Bundle holding ClassName
 * and ObjectId. LoadAppsData then fetches each referenced object and adds its icon URL, name and
 * package names to that same Bundle. Once every fetch has answered, or the first query failed, the
 * registered AppDetailsDoneListener is called, and getNumOfFeaturedApps and getFeaturedApp can
 * then read the detailed list. Parse is set up once per process, by the first instance built.
 */
package com.garmelio.kolesov.lwp.promoutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmelio.kolesov.app.images.KM_LoadImageURLHelper;
import com.garmelio.kolesov.plasticinechristmaswidgets.R;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class KM_FeaturedAppsLoadHelper implements FindCallback<ParseObject> {

/**
 * Credentials passed to Parse.initialize together with the server URL from the parse_server_url
 * string resource.
 */
private final static String KM_PARSE_APPID = "YOUR_PARSE_APP_ID";
private final static String KM_PARSE_CLIENTKEY = "YOUR_PARSE_CLIENT_KEY";
	
/** Parse may be initialised only once per process. */
private static boolean sParseInitialized;

/**
 * Rows from the list query, one Bundle per featured app; the detail fetches write into these same
 * Bundle objects.
 */
private ArrayList<Bundle> mFeaturedAppsList;
/**
 * Bundles whose detail fetch succeeded, in the order the fetches answered rather than in list
 * order.
 */
private ArrayList<Bundle> mFeaturedAppsListDetails;
/** Detail fetches of the current list that failed. */
private int mFailedDetails;


public KM_FeaturedAppsLoadHelper(Context context) {
	super();
	mContext = context;
	// Guarded because the flag is static: later instances reuse the Parse setup made by the first
	// one.
	if (!sParseInitialized) {
		Parse.initialize(new Parse.Configuration.Builder(context).applicationId(KM_PARSE_APPID)
				.clientKey(KM_PARSE_CLIENTKEY).server(context.getString(R.string.parse_server_url)).build());
		sParseInitialized = true;
	}
	
}


public void updateFeaturedApp(final Bundle bundle, ImageView ico, TextView name, LinearLayout featuredAppButton) {
	KM_LoadImageURLHelper.LoadImageFromURL(ico, bundle.getString("URL_Ico"));
	name.setText(bundle.getString("Name"));
	featuredAppButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Default target when the bundle carries neither package name.
			String url = "https://play.google.com/store/apps/details?id=com.garmelio.kolesov.kmfanzone"; 
			
			String packName = bundle.getString("PackageName");
			String packNameFree = bundle.getString("PackageNameFree"); 
			// The paid package name wins; the free one is used only when the paid one is null or
			// empty.
			if (packName != null && !packName.isEmpty()) {
				url = "https://play.google.com/store/apps/details?id=" + packName; 
			} else if (packNameFree != null && !packNameFree.isEmpty()) {
				url = "https://play.google.com/store/apps/details?id=" + packNameFree;
			}
			Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Needed because mContext need not be an Activity, and starting an activity from a
			// non-Activity context requires a new task.
			browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(browseIntent);
		}
	});
	
}

public void setAppDetailsDoneListener(AppDetailsDoneListener appDetailsDoneListener) {
	this.mAppDetailsDoneListener = appDetailsDoneListener;
}

private AppDetailsDoneListener mAppDetailsDoneListener;
private final Context mContext;

/**
 * Must run before getNumOfFeaturedApps or getFeaturedApp, which read the list created here; the
 * query answers later through done.
 */
public void getFeaturedAppsList() {
	mFeaturedAppsList = new ArrayList<Bundle>(); 
	mFeaturedAppsListDetails = new ArrayList<Bundle>(); 
	
	ParseQuery<ParseObject> query = ParseQuery.getQuery("lwp_futured_kmapps");
	query.findInBackground(this);
	
}

public int getNumOfFeaturedApps() {
	return mFeaturedAppsListDetails.size();
}

public Bundle getFeaturedApp(int pos) {
	return mFeaturedAppsListDetails.get(pos);
}

/**
 * Starts one background fetch per list entry, looking up the object ObjectId in the Parse class
 * ClassName stored in that entry.
 */
public void LoadAppsData() {
	// Resets the results and the failure count so the completion check counts only this round's
	// fetches.
	mFeaturedAppsListDetails.clear();
	mFailedDetails = 0;
	
	for (int i = 0; i < mFeaturedAppsList.size(); ++i) {
		final Bundle curParam = mFeaturedAppsList.get(i); 
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery(curParam.getString("ClassName"));
		// Copied to a final local so the callback can find the list entry its fetch belongs to.
		final int finalI = i;
		query.getInBackground(curParam.getString("ObjectId"), new GetCallback<ParseObject>() {
		  public void done(ParseObject object, ParseException e) {
		    // A failed fetch adds nothing but is counted, so the listener still hears once every
		    // fetch has answered.
		    if (e == null) {
		    	Bundle curParam = mFeaturedAppsList.get(finalI); 
		    	curParam.putString("URL_Ico", object.getString("url_ico"));
		    	curParam.putString("Name", object.getString("name"));
		    	curParam.putString("PackageName", object.getString("package_name"));
		    	curParam.putString("PackageNameFree", object.getString("package_name_free"));
		    	mFeaturedAppsListDetails.add(curParam);
		    } else {
		    	mFailedDetails++;
		    }
		    	
		    // notify once every featured app's details have arrived or failed
		    if (mFeaturedAppsListDetails.size() + mFailedDetails == mFeaturedAppsList.size() && mAppDetailsDoneListener != null) {
		    	// Example: three entries, two fetched and one failed, give 2 + 1 = 3 on whichever
		    	// callback answers last, so the listener runs once for the round.
		    	mAppDetailsDoneListener.onAppDetailsDoneEvent();
		    }
		  }
		});
	}
}

/**
 * Implemented by callers that wait for the detail round to finish; it passes no count or error, so
 * callers read getNumOfFeaturedApps afterwards.
 */
public interface AppDetailsDoneListener {
		
	public void onAppDetailsDoneEvent();
}


/**
 * Callback of the list query started by getFeaturedAppsList.
 */
@Override
public void done(List<ParseObject> parseObjects, ParseException e) {
	// On a query error the list stays as it was, no detail loading starts and the listener hears
	// at once.
	if (e == null) {
        // Cleared so a repeated query replaces the previous rows instead of appending to them.
        mFeaturedAppsList.clear();
        
        for (ParseObject lwp : parseObjects) {
        	Bundle liveWallpaper = new Bundle();
        	
        	liveWallpaper.putString("ClassName", lwp.getString("class_name")); 
        	
        	// this object id is replaced by the alternative one
        	String objId = lwp.getString("promo_obj_id");
        	// Calling equals on the literal keeps a null promo_obj_id from throwing.
        	if ("kjVurEijXO".equals(objId)) {
        		objId = lwp.getString("promo_obj_id_alt");
        	}
        	liveWallpaper.putString("ObjectId", objId); 
        	
        	mFeaturedAppsList.add(liveWallpaper);
        }
        
        // Detail loading starts only after the list is rebuilt, since LoadAppsData iterates over
        // it.
        LoadAppsData();
        
    } else if (mAppDetailsDoneListener != null) {
    	mAppDetailsDoneListener.onAppDetailsDoneEvent();
    }
}

}
