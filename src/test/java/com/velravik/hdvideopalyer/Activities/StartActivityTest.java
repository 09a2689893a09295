/*
 * Robolectric tests that drive StartActivity, BackActivity and WebActivity against a local
 * ApiServer. Each test starts a fresh server over the data directory and points Glob.API_URL at
 * it. It then launches the activity and waits with waitFor, which pumps the main looper so that
 * results posted from background work run. Helpers fake connectivity, permission answers and the
 * fetch time that decides whether the cache is used. State is then read back from preferences,
 * started intents and toasts.
 */
package com.velravik.hdvideopalyer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.velravik.hdvideopalyer.R;
import com.velravik.hdvideopalyer.Utility.Glob;
import com.velravik.hdvideopalyer.gcm_notification.PreferencesUtils;
import com.velravik.hdvideopalyer.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The launch screen against the stubs/ API server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private ApiServer server;
    private PreferencesUtils pref;
    /**
     * Captured at setup so that setOnline(true) can restore the network Robolectric reports by
     * default.
     */
    private NetworkInfo onlineInfo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pref = PreferencesUtils.getInstance(app);
        onlineInfo = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        startServer(new File("stubs/data"));
        // Glob fields are static and outlive a test, so a link fetched by an earlier test is
        // cleared here.
        Glob.privacy_link = "";
    }

    @After
    public void tearDown() {
        server.stop();
        // Test fill is a static switch; resetting it keeps a filled ad from carrying into the next
        // test.
        InterstitialAd.setTestFill(false);
    }

    private void startServer(File dataDir) throws Exception {
        server = new ApiServer(dataDir);
        // Later API calls go to this server, since CallAPI reads Glob.API_URL on each request.
        Glob.API_URL = server.url();
    }

    /** Runs the main looper until the condition holds, for work that waits on background threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. The final assert fails the test if the condition
        // never holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Launches the app and waits until its grid is shown, so that no fetch outlives the test. */
    private StartActivity launch() throws InterruptedException {
        // setup runs create, start and resume, so the list fetch is already under way when the
        // wait starts.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> grid(start).getAdapter() != null);
        return start;
    }

    private GridView grid(StartActivity activity) {
        return activity.findViewById(R.id.grid_More_Apps);
    }

    /** Answers the permission request as the system does. */
    private void answerStoragePermission(StartActivity start, int result) {
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Calls the framework's own dispatch with request code 1, the code the start button
        // requests with. onRequestPermissionsResult then runs as it would after a real dialog.
        ReflectionHelpers.callInstanceMethod(Activity.class, start, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 1), ClassParameter.from(Intent.class, answer));
    }

    private String appName(GridView grid, int position) {
        // Inflates a fresh cell with no recycled view, so the name comes straight from the
        // adapter.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.app_name)).getText().toString();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? onlineInfo : null);
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private String gm() {
        // The "gm" flag lives in the preferences file named after the package, not in the
        // PreferencesUtils file. The tests expect "0" before a token was sent and "1" after.
        return app.getSharedPreferences(app.getPackageName(), 0).getString("gm", "");
    }

    private String minutesAgo(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutes);
        // Written in the same pattern as the stored fetch time, so the cache tests can set it 359
        // or 360 minutes back.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(c.getTime());
    }

    /**
     * One launch makes one list request, for appID "1". It shows three apps, copies the privacy
     * link into Glob, and caches the JSON and the fetch time in preferences.
     */
    @Test
    public void launchFetchesAndShowsTheAppGrid() throws Exception {
        GridView grid = grid(launch());

        assertEquals(List.of("1"), server.listRequests);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Photo Editor", appName(grid, 1));
        assertEquals("https://example.com/privacy.html", Glob.privacy_link);
        assertTrue(pref.getPrefString("splash1_json").contains("Music Player"));
        assertFalse(pref.getPrefString("time_of_get_app_splash").isEmpty());
    }

    /**
     * A tap opens an ACTION_VIEW intent for that cell's link. Once checkActivities makes
     * unresolvable intents fail, the same kind of tap shows a toast instead.
     */
    @Test
    public void tappingAnAppOpensItsLink() throws Exception {
        GridView grid = grid(launch());

        grid.performItemClick(null, 2, 2);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.files", view.getDataString());

        shadowOf(app).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Position 7 wraps over three apps to 7 % 3 = 1, the Photo Editor cell.
     */
    @Test
    public void gridPositionPastTheEndWrapsAround() throws Exception {
        GridView grid = grid(launch());

        grid.performItemClick(null, 7, 7);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photo",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstLaunchSendsTheToken() throws Exception {
        launch();

        // The token send finishes after the grid is shown, hence this second wait.
        waitFor(() -> server.tokens.size() == 1);
        assertTrue(server.tokens.get(0).startsWith("app_name=HD Video Player&token="));
        assertEquals("1", gm());
    }

    /**
     * Offline, no token is sent and gm stays "0". The next launch online sends it and sets "1".
     */
    @Test
    public void tokenWaitsForALaunchOnline() throws Exception {
        setOnline(false);
        launch();
        assertEquals("0", gm());

        setOnline(true);
        launch();
        waitFor(() -> server.tokens.size() == 1);
        assertEquals("1", gm());
    }

    /**
     * With test fill on, the ad loads during launch. Storage is granted first, so no request
     * dialog comes in between. The start button then shows the ad, which uses it up, opens the
     * gallery and finishes the launch screen.
     */
    @Test
    public void startButtonOpensTheGalleryAndShowsTheLoadedAd() throws Exception {
        InterstitialAd.setTestFill(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = launch();
        InterstitialAd ad = ReflectionHelpers.getField(start, "fbInterstitialAd");
        assertTrue(ad.isAdLoaded());

        start.findViewById(R.id.t_start).performClick();

        assertEquals(MainSplashActivity.class.getName(), nextStarted());
        assertFalse(ad.isAdLoaded());
        assertTrue(start.isFinishing());
    }

    /**
     * Without test fill the ad load fails and logs "No fill" under tag "abc". A denial with
     * rationale asks again; a later grant opens the gallery.
     */
    @Test
    public void startButtonAsksForStorageAgainAfterADenial() throws Exception {
        StartActivity start = launch();
        assertTrue(ShadowLog.getLogsForTag("abc").get(0).msg.contains("No fill"));

        start.findViewById(R.id.t_start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answerStoragePermission(start, PackageManager.PERMISSION_DENIED);
        // Each request is a new object, so a different object shows that a new request was made.
        assertNotSame(request, shadowOf(start).getLastRequestedPermission());
        request = shadowOf(start).getLastRequestedPermission();

        // "Don't ask again": the denial is final, so no new request follows.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        answerStoragePermission(start, PackageManager.PERMISSION_DENIED);
        assertSame(request, shadowOf(start).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerStoragePermission(start, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainSplashActivity.class.getName(), nextStarted());
    }

    /**
     * Offline, the first back only warns and the second finishes. Online, one back finishes and
     * opens BackActivity, whose back button returns to StartActivity.
     */
    @Test
    public void backExitsOnSecondPressOfflineElseOpensTheExitScreen() throws Exception {
        setOnline(false);
        StartActivity offline = launch();
        offline.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
        offline.onBackPressed();
        assertTrue(offline.isFinishing());

        setOnline(true);
        StartActivity online = launch();
        online.onBackPressed();
        assertTrue(online.isFinishing());
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(BackActivity.class.getName(), exit.getComponent().getClassName());

        BackActivity back = Robolectric.buildActivity(BackActivity.class, exit).setup().get();
        back.findViewById(R.id.btn_back).performClick();
        assertEquals(StartActivity.class.getName(), nextStarted());
        assertTrue(back.isFinishing());
    }

    /**
     * At 359 minutes the cache is inside the six hours, so the cached list shows without a
     * request. At 360 minutes a refetch is due, but offline the cache is still used. Online the
     * list is fetched, and its first app is Music Player.
     */
    @Test
    public void cachedListIsReusedForSixHoursOrWhileOffline() throws Exception {
        pref.setPrefString("splash1_json", "{\"data\":[{\"application_name\":\"Cached\",\"application_link\":"
                + "\"https://example.com/cached\",\"icon\":\"c.png\",\"banner\":\"b.png\"}]}");
        pref.setPrefString("time_of_get_app_splash", minutesAgo(359));
        assertEquals("Cached", appName(grid(launch()), 0));

        pref.setPrefString("time_of_get_app_splash", minutesAgo(360));
        setOnline(false);
        assertEquals("Cached", appName(grid(launch()), 0));
        assertTrue(server.listRequests.isEmpty());

        setOnline(true);
        assertEquals("Music Player", appName(grid(launch()), 0));
        assertEquals(1, server.listRequests.size());
    }

    @Test
    public void anEmptyListIsFetchedOnce() throws Exception {
        // Replaces the default server with one whose list for app 1 is empty.
        server.stop();
        File dataDir = tmp.newFolder();
        Files.writeString(new File(dataDir, "1.json").toPath(), "{\"data\":[]}");
        startServer(dataDir);

        Robolectric.buildActivity(StartActivity.class).setup();
        // Waits on the stored JSON rather than on the grid. The 300 ms after it give a second
        // fetch time to show up if an empty list triggered one.
        waitFor(() -> !pref.getPrefString("splash1_json").isEmpty());
        Thread.sleep(300);
        assertEquals(1, server.listRequests.size());
    }

    /**
     * WebActivity loads the link that launch stored in Glob, shows a load error's description as a
     * toast, and finishes on back.
     */
    @Test
    public void privacyPageLoadsTheFetchedLink() throws Exception {
        grid(launch());
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals("https://example.com/privacy.html", shadowOf(view).getLastLoadedUrl());

        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /**
     * An https link stays in the WebView, so the method returns false. A mailto link is handed to
     * an ACTION_VIEW intent instead, and the method returns true.
     */
    @Test
    public void onlyWebLinksStayInThePrivacyPage() throws Exception {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = web.findViewById(R.id.wvPrivacyPolicy);
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/terms.html"));
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:privacy@example.com"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:privacy@example.com", mail.getDataString());

        // A scheme that no app handles is dropped instead of crashing the page.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=none"));
    }
}
