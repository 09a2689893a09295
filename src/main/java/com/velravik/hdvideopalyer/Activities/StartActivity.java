/*
 * Shows a start screen with a grid of promoted apps and a start button that leads, once storage
 * permission is granted, to the next screen with an interstitial ad. The promo list comes from a
 * JSON response cached in PreferencesUtils together with its fetch time. setAppInList chooses
 * between that cache and a fresh fetch; callApiForApplist fetches on a new thread and returns
 * through saveFetchTime and setAppInList; showMoreApps parses the cache into the static lists and
 * the global link and image fields. onCreate must assign pref before setAppInList runs, because
 * both read it.
 */
package com.velravik.hdvideopalyer.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.velravik.hdvideopalyer.Adapter.AppList_Adapter;
import com.velravik.hdvideopalyer.R;
import com.velravik.hdvideopalyer.Utility.CallAPI;
import com.velravik.hdvideopalyer.Utility.Glob;
import com.velravik.hdvideopalyer.gcm_notification.PreferencesUtils;
import com.velravik.hdvideopalyer.gcm_notification.SendAppToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = StartActivity.class.getSimpleName();
    private static final int MY_REQUEST_CODE = 3;
    private static int SPLASH_TIME_OUT = 500;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;
    private static final int MY_REQUEST_CODE2 = 4;
    private ImageView t_start;
    private ImageView btnmore;

    private String storeTokenState;
    GridView moreAppsGrid;
    /**
     * These four static lists run in parallel: index i in each describes the same app, and
     * showMoreApps rebuilds them together.
     */
    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();
    public static ArrayList<String> bannerIcon = new ArrayList<>();
    Uri uri;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    private LinearLayout adViewLayout;
    private LinearLayout banner_layout;


    private int pendingCount;
    PreferencesUtils pref;
    private InterstitialAd fbInterstitialAd;

    private int itemIndex = 0;
    private long diffMills = 0;
    private int totalHours = 0;

    private void bindView() {
        moreAppsGrid = (GridView) findViewById(R.id.grid_More_Apps);
        t_start = (ImageView) findViewById(R.id.t_start);
        t_start.setOnClickListener(this);
    }

    /**
     * Set once a fetch has started, so an empty or unparsable cached response leads to at most one
     * extra fetch from showMoreApps' retry paths.
     */
    private boolean isAlreadyCall = false;
    private boolean dataAvailable = false;

    /**
     * Starts the next screen first, then shows the interstitial over it if one is ready, and
     * finishes this activity so back does not return here.
     */
    private void openGallery() {
        Intent intent = new Intent(StartActivity.this, MainSplashActivity.class);
        startActivity(intent);
        // If the ad has not finished loading by the time of the tap, it is skipped rather than
        // awaited.
        if (fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        }
        finish();
    }

    /**
     * The request is issued from a new thread. Failure and cancel leave the cached response and
     * its time unchanged, so the next launch decides again.
     */
    private void callApiForApplist() {
        isAlreadyCall = true;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                CallAPI.callGet("", "main_6/" + Glob.appID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(int statusCode, String message) {

                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + statusCode);
                        pref.setPrefString("splash1_json", response);
                        // Saving the time before setAppInList makes the age come out as 0 hours,
                        // so the fresh response is shown instead of being fetched again.
                        saveFetchTime();
                        setAppInList();
                    }
                });
            }
        });
        thread.start();

    }

    /**
     * Picks the source from the age of the cached list in whole hours, for example: fetched at
     * 10:00:00, now 13:30:00 gives 3 hours, so the cache is shown.
     */
    final void setAppInList() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());


        String getTime = pref.getPrefString("time_of_get_app_splash");


        try {
            Date date1 = df.parse(formattedDate);
            // With no stored time the parse throws, totalHours becomes 0, and showMoreApps finds
            // an empty cache and fetches.
            Date date2 = df.parse(getTime);


            diffMills = date1.getTime() - date2.getTime();

            // Integer division truncates, so 5 h 59 min counts as 5 and still uses the cache. A
            // stored time later than now gives a negative value, which leads to a refetch when
            // online.
            totalHours = (int) (diffMills / (1000 * 60 * 60));

        } catch (Exception e) {
            e.printStackTrace();

            totalHours = 0;
        }

        // cached list is reused for six hours, or whenever offline
        if (((totalHours >= 0 && totalHours < 6)) || !isOnline()) {

            showMoreApps();
        } else {
            callApiForApplist();
        }


    }

    /**
     * Keeps a "0"/"1" flag under "gm" in a preferences file named after the package, separate from
     * pref. It is created as "0" on first run.
     */
    private void setStoreToken() {

        sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        storeTokenState = sp.getString("gm", "");
        if (storeTokenState.equals("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("gm", "0");
            editor.commit();
            storeTokenState = sp.getString("gm", "");
        }
        if (isOnline()) {
            try {
                if (storeTokenState.equals("0")) {

                    // The flag turns to "1" right after the send starts, whatever its outcome.
                    // Offline launches keep "0" and try again next time.
                    new SendAppToken(getApplicationContext()).execute(getString(R.string.app_name));
                    editor = sp.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }

            } catch (Exception ex) {

            }
        }
    }


    /**
     * Reads the cached JSON, copies any non-empty ad and link fields into Glob, and fills the grid
     * from "data". An empty cache always fetches, while an empty or bad array fetches only if no
     * fetch has run yet.
     */
    private void showMoreApps() {
        String str = pref.getPrefString("splash1_json");


        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject rootJson = new JSONObject(str);

                // get ac and privacy
                //if not null
                if (rootJson.optString("ac_link") != null && !TextUtils.isEmpty(rootJson.optString("ac_link")))
                    Glob.acc_link = rootJson.optString("ac_link");

                // As with ac_link, each optional field overwrites its Glob value only when present
                // and non-empty, so earlier values survive a response that lacks them.
                if (rootJson.optString("privacy_link") != null && !TextUtils.isEmpty(rootJson.optString("privacy_link")))
                    Glob.privacy_link = rootJson.optString("privacy_link");


                // if not null
                if (rootJson.optString("banner_ad") != null && !TextUtils.isEmpty(rootJson.optString("banner_ad")))
                    Glob.banner_image = "http://apps.example/images/" + rootJson.optString("banner_ad");

                if (rootJson.optString("banner_link") != null && !TextUtils.isEmpty(rootJson.optString("banner_link")))
                    Glob.banner_link = rootJson.optString("banner_link");

                // if not null
                if (rootJson.optString("fullscr_ad") != null && !TextUtils.isEmpty(rootJson.optString("fullscr_ad")))
                    Glob.interstitial_image = "http://apps.example/images/" + rootJson.optString("fullscr_ad");

                if (rootJson.optString("fullscr_link") != null && !TextUtils.isEmpty(rootJson.optString("fullscr_link")))
                    Glob.interstitial_link = rootJson.optString("fullscr_link");


                // getJSONArray throws if "data" is missing, which lands in the catch below and
                // triggers a fetch.
                JSONArray data = rootJson.getJSONArray("data");
                if (data.length() == 0) {
                    if (!isAlreadyCall) {

                        callApiForApplist();
                    }
                } else {
                    dataAvailable = true;
                    // Cleared before refilling so a second parse replaces the lists rather than
                    // appending duplicates.
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    bannerIcon.clear();

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        String app_name = c.getString("application_name");
                        String app_link = c.getString("application_link");
                        String app_icon = c.getString("icon");
                        String app_banner = c.getString("banner");
                        System.out.println("photo_name -" + app_name);
                        System.out.println("photo_link -" + app_link);
                        System.out.println("photo_icon -" + app_icon);
                        listIcon.add("http://apps.example/images/" + app_icon);
                        listName.add(app_name);
                        listUrl.add(app_link);
                        bannerIcon.add("http://apps.example/images/" + app_banner);
                    }
                    final AppList_Adapter adapter = new AppList_Adapter(StartActivity.this, listUrl, listIcon, listName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set through runOnUiThread because this method can be reached from
                            // the fetch callback.
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });


                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (!isAlreadyCall) {
                    callApiForApplist();
                }
            }
        } else {

            // No cached response at all, so this fetch is not limited by isAlreadyCall.
            callApiForApplist();
        }

        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Folds a position beyond the list back into range, the same result as i % size.
                // For example, with 5 apps, i = 12 gives 12 / 5 = 2, then 12 - 10 = 2.
                if (i / listUrl.size() > 0) {
                    i = i - (listUrl.size() * (i / listUrl.size()));
                }
                uri = Uri.parse(listUrl.get(i));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Must use the same pattern as setAppInList's parser, or the stored time fails to parse and is
     * treated as 0 hours old.
     */
    final void saveFetchTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        pref.setPrefString("time_of_get_app_splash", formattedDate);
    }

    @SuppressWarnings("MissingPermission")
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection still being set up counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * True only during the 2-second window after a first back press.
     */
    boolean isBackPressedOnce = false;

    @Override
    public void onBackPressed() {
        // The double-press exit applies only when no exit JSON is cached and the device is
        // offline; otherwise back goes to BackActivity.
        if (TextUtils.isEmpty(pref.getPrefString("exit_json")) && !isOnline()) {
            if (isBackPressedOnce) {
                super.onBackPressed();
                return;
            } else {
                isBackPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isBackPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            startActivity(new Intent(StartActivity.this, BackActivity.class));
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.t_start:
                // Below Android M, permissions are granted at install time, so no runtime check is
                // made.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openGallery();
                } else {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        openGallery();
                    } else {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 1 is the case handled in onRequestPermissionsResult.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1
                            );
                        }
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setStoreToken();
        // pref must be set here, before setAppInList, which reads it on the first call.
        pref = PreferencesUtils.getInstance(StartActivity.this);
        bindView();
        setAppInList();
        // Loading starts after the list is set up; openGallery shows the ad only if this load has
        // completed.
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new StartAdListener());
        fbInterstitialAd.loadAd();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A grant opens the gallery; a denial asks again immediately, unless the user chose
                // not to be asked again.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1
                        );
                    }
                }
                break;
        }
    }


}
