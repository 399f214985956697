/*
 * Builds the home screen, which has three parts: an interstitial ad that can delay the sketch,
 * blend and album actions, a native ad inflated into a container once it loads, and a grid of
 * other apps. The app list is fetched as JSON on an AsyncTask and split into featuredApps (first
 * six entries) and moreApps. Each list is shuffled and saved to the default SharedPreferences as
 * Gson JSON, and when offline the saved featured list is shown instead. A NetworkReceiver
 * registered in initContent reacts to connectivity broadcasts by scheduling a delayed reload. The
 * two lists are static, so a recreated view can show them without fetching again.
 */
package com.dorranex.pencilskechart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import first.AlbumActivty;
import first.ExpandableHeightGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener{

	ImageView blendButton, sketchButton;
	ImageView myWorkButton;
	NetworkReceiver networkReceiver;
	boolean networkAvailable = false;
	boolean listLoaded = false;
	private ExpandableHeightGridView serviceGrid;
	/**
	 * Static and shared by every instance of this fragment. JSON entries at indexes 0 to 5 go to
	 * featuredApps and those from 6 upward go to moreApps. A non-empty featuredApps makes
	 * initContent and loadAfterDelay rebind the grid instead of fetching.
	 */
	public static ArrayList<first.AppItem> featuredApps = new ArrayList<first.AppItem>();
	public static ArrayList<first.AppItem> moreApps = new ArrayList<first.AppItem>();
	private ImageView rateButton;
	/**
	 * These are the keys of each object in the array stored under detailsKey. The value under
	 * accLinkKey is kept through setCategory.
	 */
	static String detailsKey = "details", appNameKey = "app_name",
			appLinksKey = "app_links", appIconKey = "app_icon",
			accLinkKey = "acc_link";
	/**
	 * Preference keys for the Gson-serialised lists. This fragment reads back only
	 * featuredPrefsKey, in the offline branch of initContent.
	 */
	public static String featuredPrefsKey = "applistmain",
			moreAppsPrefsKey = "appgridback";
	private first.MoreAppsAdapter appAdapter;
	private com.google.android.gms.ads.InterstitialAd interstitialAd;
	/**
	 * Records which action waits for the interstitial to close: 1 is sketch (selectedMode 1), 2 is
	 * blend (selectedMode 3) and 3 is the album.
	 */
	int pendingAction = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_open, container,
				false);
		
		// The ad is created once per fragment instance, so a view recreated on the same instance
		// reuses it.
		if (interstitialAd == null) {
			interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());

			// Set the adUnitId (defined in values/strings.xml)
			interstitialAd.setAdUnitId(getActivity().getString(R.string.g_Interstitial));

			// Set the AdListener
			interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

				// Runs after the user dismisses the ad. It requests the next ad first, so isLoaded
				// can be true at the next click, and then performs the action that onClick stored.
				@Override
				public void onAdClosed() {
					super.onAdClosed();

					// Reload the Ad for next showup
					interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

					if (pendingAction == 1) {
						Pencil_MainActivity.selectedMode = 1;
						Pencil_MainActivity.retryCount = 1;
						Pencil_MainActivity.openImagePicker();
					}

					if (pendingAction == 2) {
						Pencil_MainActivity.selectedMode = 3;
						Pencil_MainActivity.retryCount = 1;
						Pencil_MainActivity.openImagePicker();
					}

					if (pendingAction == 3) {
						startActivity(new Intent(
								getActivity(),
								AlbumActivty.class));
					}
				}
			});

			// Initiate a generic request to load it with an ad
			interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
		}
		// The root view is passed along because onAdLoaded fills its container later,
		// asynchronously.
		loadNativeAd(rootView);

		// If initContent throws, bindButtons is skipped and the buttons get no listeners, but the
		// view is still returned.
		try {
			initContent(rootView);
			bindButtons(rootView);
		} catch (Exception e) {
				}

		return rootView;
	}
	

	/**
	 * Gson turns a null string into null, so this returns null when the key was never saved;
	 * initContent checks for that before calling showSaved.
	 */
	public static ArrayList<first.AppItem> loadAppList(Context context, String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String obj = prefs.getString(key, null);
		return new Gson().fromJson(obj,
				new TypeToken<ArrayList<first.AppItem>>() {
				}.getType());

	}

	/**
	 * doInBackground fetches off the main thread and onPostExecute parses on the main thread, so
	 * the static lists and the grid are only changed there.
	 */
	private class AppListLoader extends AsyncTask {
		String url;
		Context context;
		JSONArray appsArray = new JSONArray();

		AppListLoader(String url, Context context) {
			this.url = url;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * The varargs are ignored; the fetch always uses the url given to the constructor.
		 */
		protected JSONObject fetchAppsJson(String... args) {
			return new first.JsonFetcher().fetch(
					url);

		}

		/**
		 * On a null response listLoaded and the lists stay as they were, but showFeatured still
		 * rebinds the grid from whatever featuredApps holds.
		 */
		protected void parseApps(JSONObject jsonObj) {
			if (jsonObj != null) {
				listLoaded = true;
				// The shared static lists are emptied when a response arrives, so a reload, or two
				// loaders started by one network change, do not append duplicates.
				featuredApps.clear();
				moreApps.clear();
				try {
					appsArray = jsonObj.getJSONArray(detailsKey);
					for (int i = 0; i < appsArray.length(); i++) {
						first.AppItem app = new first.AppItem();
						JSONObject obj = appsArray.getJSONObject(i);
						String name = obj.getString(appNameKey);
						String link = obj.getString(appLinksKey);
						String paid = obj.getString(accLinkKey);
						String imgurl = obj.getString(appIconKey);

						app.setName(name);
						app.setUrl(link);
						app.setCategory(paid);
						app.setImageUrl(imgurl);
						// With 10 entries, indexes 0 to 5 go to featuredApps and 6 to 9 go to
						// moreApps. Each add shuffles the whole list and rewrites its preference,
						// so the stored JSON ends in the final shuffled order.
						if (i < 6) {
							featuredApps.add(app);

							// shuffle
							Collections.shuffle(featuredApps);
												saveAppList(context, featuredApps,
									featuredPrefsKey);
						} else if (i > 5) {
							moreApps.add(app);

							// shuffle
							Collections.shuffle(moreApps);
							saveAppList(context, moreApps, moreAppsPrefsKey);
						}

					}

				} catch (JSONException e) {

					// A missing key or a non-array value ends the loop here; entries already added
					// stay in the lists and in the preferences.
					e.printStackTrace();
				}
			}
			// show featured grid
			showFeatured(context);
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return fetchAppsJson();
		}

		@Override
		protected void onPostExecute(Object result) {
			parseApps((JSONObject) result);
		}

	}

	/**
	 * Serialises the whole list with Gson and writes it with commit(), which is synchronous, so it
	 * runs on the main thread when called from parseApps.
	 */
	void saveAppList(Context context, ArrayList<first.AppItem> list,
			String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		String s = new Gson().toJson(list);
		edit.putString(key, s);
		edit.commit();
	}

	/**
	 * True while the active network is connected or connecting. The receiver uses it as a second
	 * check after the per-type availability test.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Handler() binds to the calling thread's Looper. After 4000 ms nothing happens if a response
	 * was parsed in the meantime or there is no network. Otherwise it fetches when featuredApps is
	 * empty and only rebinds the grid when it is not.
	 */
	public void loadAfterDelay(final Context context) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!listLoaded) {
					if (isNetworkAvailable(context)) {
						try {
							if (featuredApps.size() == 0) {
								new AppListLoader(
										first.AppUtils.moreAppsUrl,
										context).execute();
							} else {
								showFeatured(context);
							}
						} catch (Exception e) {
						}

					}
				}
			}
		}, 4000);

	}

	/**
	 * Registered for two actions, so one network change can deliver more than one broadcast, and
	 * each qualifying broadcast schedules its own delayed run.
	 */
	public class NetworkReceiver extends BroadcastReceiver {
		boolean isFirst = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("Network Available ", "Flag No 11");
			if (isFirst) {
				isFirst = false;
				networkAvailable = true;
				Log.d("Network Available ", "Flag No 22");
			}
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = conn
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
				Log.d("Network Available ", "Flag No 1");
				if (isNetworkAvailable(context)) {
					Log.d("Network Available ", "Flag No 2");
					loadAfterDelay(context);
					// Clearing listLoaded after scheduling lets the delayed run fetch again,
					// unless a response is parsed before it fires.
					networkAvailable = false;
					listLoaded = false;

				}
			}

		}
	}

	/**
	 * Builds a fresh adapter on the static featuredApps list on every call and replaces the grid's
	 * current adapter.
	 */
	void showFeatured(Context context) {
		appAdapter = new first.MoreAppsAdapter(context, featuredApps);
		serviceGrid.setAdapter(appAdapter);

	}

	/**
	 * Reads the saved featured list using getActivity() rather than the context argument.
	 */
	void showSaved(Context context) {
		appAdapter = new first.MoreAppsAdapter(context, loadAppList(getActivity(),
				featuredPrefsKey));
		serviceGrid.setAdapter(appAdapter);

	}

	private void bindButtons(View rootview) {
		// findviewbyid
		blendButton = (ImageView) rootview.findViewById(R.id.img_blend);
		sketchButton = (ImageView) rootview.findViewById(R.id.img_sketch);
		sketchButton.setOnClickListener(this);
		blendButton.setOnClickListener(this);

		myWorkButton = (ImageView) rootview.findViewById(R.id.ic_mywork);
		rateButton = (ImageView) rootview.findViewById(R.id.rate);

		myWorkButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
	}

	private void initContent(View rootview) {

		networkAvailable = true;
		setupGrid(rootview);

		// A list left by an earlier instance is shown without fetching. An empty list is fetched
		// when online; offline, the saved copy is used, and the grid has no adapter if nothing was
		// saved.
		if (featuredApps.size() == 0) {
			if (isNetworkAvailable(getActivity())) {
				new AppListLoader(
						first.AppUtils.moreAppsUrl,
						getActivity()).execute();
			} else {
				listLoaded = false;
				if (loadAppList(getActivity(), featuredPrefsKey) != null) {
					showSaved(getActivity());
				}

			}
		} else {
			showFeatured(getActivity());
		}

		networkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The receiver is registered each time initContent runs, and unregistered in
		// onDestroyView.
		getActivity().registerReceiver(networkReceiver, filter);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (networkReceiver != null) getActivity().unregisterReceiver(networkReceiver);
	}

	private void setupGrid(View rootview) {
		serviceGrid = (ExpandableHeightGridView) rootview
				.findViewById(R.id.serviceGv);
		serviceGrid.setExpanded(true);
		serviceGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The position indexes the list the adapter shows, featuredApps or the
						// saved copy.
						if (first.AppUtils.isNetworkAvailable(getActivity())) {
							try {
								// Any failure to parse or launch the URI is caught and ignored, so
								// the click then does nothing.
								Uri uri = Uri.parse(((first.AppItem) parent.getItemAtPosition(position))
										.getUrl());
								Intent i = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(i);
							} catch (Exception e) {
							}

						} else {
							Toast.makeText(getActivity(), "Start Internet Connection",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * The ad view is built only in onAdLoaded, so the container stays empty if loading fails and
	 * onError does nothing.
	 */
	private void loadNativeAd(final View rootView) {
		nativeAd = new NativeAd(getActivity(), getResources().getString(
				R.string.fb_native));
		AdListener adListener = new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				// Ad error callback
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad loaded callback
				if (nativeAd != null) {
					// nativeAd is the same object that just loaded; any earlier registration is
					// dropped before the container is registered again.
					nativeAd.unregisterView();
				}
				nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.nativeads);
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				// Add the Ad view into the ad container.
				nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
				nativeAdContainer.addView(nativeAdView);

				// Create native UI using the ad metadata.
				ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
				MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
				TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
				TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
				Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

				// Set the Text.
				nativeAdTitle.setText(nativeAd.getAdTitle());
				nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
				nativeAdBody.setText(nativeAd.getAdBody());
				nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

				// Download and display the ad icon.
				NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

				// Download and display the cover image.
				nativeAdMedia.setNativeAd(nativeAd);

				// Add adChoices icon
				LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
				AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
				adChoicesContainer.addView(adChoicesView);

				// Register the Title and CTA button to listen for clicks.
				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);
				// The whole container is registered, but only the title and the call-to-action
				// button are passed as clickable views.
				nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		};

		// Request an ad
		nativeAd.setAdListener(adListener);
		nativeAd.loadAd();
	}
	private NativeAd nativeAd;
	private LinearLayout nativeAdView;
	private LinearLayout nativeAdContainer;

	@Override
	public void onClick(View v) {
		// For the sketch, blend and album buttons, when interstitialAd.isLoaded() is true the action is
		// stored in pendingAction and run from onAdClosed. Otherwise the action runs at once.
		switch (v.getId()) {
		case R.id.img_sketch:
			if (interstitialAd.isLoaded()) {
				pendingAction = 1;
				interstitialAd.show();
			} else {
				Pencil_MainActivity.selectedMode = 1;
				Pencil_MainActivity.retryCount = 1;
				Pencil_MainActivity.openImagePicker();
			}
			break;
		case R.id.img_blend:
			if (interstitialAd.isLoaded()) {
				pendingAction = 2;
				interstitialAd.show();
			} else {
				Pencil_MainActivity.selectedMode = 3;
				Pencil_MainActivity.retryCount = 1;
				Pencil_MainActivity.openImagePicker();
			}
			break;
		case R.id.ic_mywork:
			if (interstitialAd.isLoaded()) {
				pendingAction = 3;
				interstitialAd.show();
			} else {
				startActivity(new Intent(
						getActivity(),
						AlbumActivty.class));
			}
			break;
		// The rate action never waits for the interstitial.
		case R.id.rate:
			first.AppUtils.openAppInStore(getActivity());
			break;

		default:
			break;
		}
	}
}
