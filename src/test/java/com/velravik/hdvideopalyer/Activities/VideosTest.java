/*
 * Robolectric tests for MainSplashActivity, VideoActivity, VideoPlayActivity and byte formatting.
 * setUp registers MediaProvider under the "media" authority and adds four videos. Each video is a
 * real file of the given size in the app's external files directory plus an index row, and the
 * activities read these rows through VideoandFoldersUtility. The ad tests switch the AdMob test
 * fill on, and tearDown turns it off again.
 */
package com.velravik.hdvideopalyer.Activities;

import static com.velravik.hdvideopalyer.Activities.StartActivityTest.waitFor;
import static com.velravik.hdvideopalyer.Utils.TheUtility.humanReadableByteCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;
import com.velravik.hdvideopalyer.Model.Video;
import com.velravik.hdvideopalyer.R;
import com.velravik.hdvideopalyer.Utils.VideoandFoldersUtility;
import com.velravik.hdvideopalyer.stubs.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery, the video list and the player, over the media index stand-in and
 * real files in the test's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private Application app;
    private File movies;
    private File camera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        movies = new File(app.getExternalFilesDir(null), "Movies");
        camera = new File(app.getExternalFilesDir(null), "Camera");
        // Sorted by display name the index lists a, b, c, d. a and b are in Movies, c in
        // Movies/Trailers and d in Camera, which gives the gallery folders Movies, Trailers,
        // Camera in that order.
        addVideo(movies, "a.mp4", 1500, 61_000);
        // 3,725,000 ms is 1:02:05 and 2048 bytes is 2.0 KiB, the values the row and info tests
        // expect.
        addVideo(movies, "b.mp4", 2048, 3_725_000);
        addVideo(new File(movies, "Trailers"), "c.mp4", 100, 5_000);
        addVideo(camera, "d.mp4", 10, 1_000);
    }

    @After
    public void tearDown() {
        InterstitialAd.setTestFill(false);
    }

    private void addVideo(File folder, String name, int size, long duration) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // The file holds size zero bytes, so the index SIZE matches the real file, and the delete
        // test can check that the file is gone.
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        // The title is the name without extension, for example "b" for b.mp4.
        values.put(MediaStore.Video.Media.TITLE, name.replace(".mp4", ""));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        // A fixed seconds value, so date output is the same on every run.
        values.put(MediaStore.Video.Media.DATE_ADDED, 1_700_000_000L);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.SIZE, size);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private VideoActivity launchVideos(Intent intent) throws InterruptedException {
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The video list is filled after launch, so the test waits for its adapter.
        waitFor(() -> list(videos).getAdapter() != null);
        return videos;
    }

    private static ListView list(android.app.Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Gallery rows are plain strings; video rows are Video objects, listed by name.
            rows.add(item instanceof Video ? ((Video) item).getName() : item.toString());
        }
        return rows;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private ActionMode check(ListView list, int... positions) {
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        // Checking a row of a multi-choice list starts the action mode. The list keeps that mode
        // in a private field, read here by reflection.
        return ReflectionHelpers.getField(list, "mChoiceActionMode");
    }

    /**
     * Folder rows follow first appearance in the name-sorted index. Position 3 is the third
     * folder, Camera, and position 0 means all videos, with no extras.
     */
    @Test
    public void galleryListsVideoFoldersAndOpensThem() {
        MainSplashActivity gallery = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        ListView folders = list(gallery);
        assertEquals(List.of("All Videos", "Movies", "Trailers", "Camera"), rows(folders));

        folders.performItemClick(null, 3, 3);
        Intent folder = nextStarted();
        assertEquals(VideoActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(camera.getPath(), folder.getStringExtra("path"));
        assertEquals("Camera", folder.getStringExtra("name"));

        folders.performItemClick(null, 0, 0);
        assertNull(nextStarted().getExtras());

        shadowOf(gallery).clickMenuItem(R.id.privacy_policy);
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * No extras means all four videos, titled All Videos. Row 1 is b.mp4: 3,725,000 ms shows as
     * "1:02:05" and 2048 bytes as "2.0 KiB".
     */
    @Test
    public void videoListShowsAllVideosAndTheBackIconClosesIt() throws Exception {
        VideoActivity videos = launchVideos(new Intent());
        assertEquals("All Videos", videos.getTitle());
        assertEquals(List.of("a.mp4", "b.mp4", "c.mp4", "d.mp4"), rows(list(videos)));
        View row = list(videos).getAdapter().getView(1, null, list(videos));
        assertEquals("1:02:05", text(row, R.id.video_duration));
        assertEquals("2.0 KiB", text(row, R.id.video_size));

        videos.findViewById(R.id.ic_back).performClick();
        assertTrue(videos.isFinishing());
    }

    /**
     * Movies shows a and b but not c, which is one level deeper in Trailers.
     */
    @Test
    public void aFolderListsOnlyItsOwnVideos() throws Exception {
        VideoActivity videos = launchVideos(new Intent().putExtra("path", movies.getPath()).putExtra("name", "Movies"));
        assertEquals("Movies", videos.getTitle());
        assertEquals(List.of("a.mp4", "b.mp4"), rows(list(videos)));
    }

    @Test
    public void tappingAVideoOpensThePlayerAndShowsTheAd() throws Exception {
        InterstitialAd.setTestFill(true);
        VideoActivity videos = launchVideos(new Intent());
        InterstitialAd ad = ReflectionHelpers.getField(videos, "mInterstitialAdMob");
        assertTrue(ad.isLoaded());

        // With fill off, any new load after the ad is shown stays empty, so the isLoaded check
        // below sees that the shown ad was used up.
        InterstitialAd.setTestFill(false);
        list(videos).performItemClick(null, 1, 1);
        Intent play = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("video_info");
        // The player gets the tapped index together with the whole list of four.
        assertEquals(1, info.getInt("video_index"));
        assertEquals(4, ((List<?>) info.getSerializable("video_list")).size());
        assertFalse(ad.isLoaded());

        InterstitialAd.setTestFill(true);
        // Closing the ad through InterstitialListener loads a new one, now that fill is on again.
        new InterstitialListener(videos).onAdClosed();
        assertTrue(ad.isLoaded());
    }

    /**
     * With the write-settings op denied, tapping a video shows a toast and opens the system's
     * write-settings screen for this package. Coming back with result 0 shows a second toast.
     */
    @Test
    public void withoutWriteSettingsTheSettingsScreenOpens() throws Exception {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        VideoActivity videos = launchVideos(new Intent());

        list(videos).performItemClick(null, 0, 0);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(videos).receiveResult(settings, 0, null);
        assertEquals("This permission is required.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Previous at index 0 is ignored, so a.mp4 keeps playing. Next moves to b.mp4 and retitles the
     * screen.
     */
    @Test
    public void playerPlaysTheChosenVideoAndMovesThroughTheList() throws Exception {
        VideoActivity videos = launchVideos(new Intent());
        list(videos).performItemClick(null, 0, 0);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, nextStarted()).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(new File(movies, "a.mp4").getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        player.findViewById(R.id.btn_previous).performClick();
        assertEquals(new File(movies, "a.mp4").getPath(), video.getVideoPath());
        player.findViewById(R.id.btn_next).performClick();
        assertEquals(new File(movies, "b.mp4").getPath(), video.getVideoPath());
        assertEquals("b.mp4", player.getTitle());
    }

    /**
     * Checking rows 0 and 3, a and d, titles the mode "2 selected". Confirming deletes both files
     * and index rows and leaves b and c. The test waits for the checks to clear before looking at
     * the list.
     */
    @Test
    public void deleteRemovesTheCheckedVideosAndEndsTheMode() throws Exception {
        VideoActivity videos = launchVideos(new Intent());
        ListView list = list(videos);
        ActionMode mode = check(list, 0, 3);
        assertEquals("2 selected", mode.getTitle());

        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();

        waitFor(() -> list.getCheckedItemCount() == 0);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("b.mp4", "c.mp4"), rows(list));
        assertFalse(new File(movies, "a.mp4").exists());
        assertFalse(new File(camera, "d.mp4").exists());
        assertEquals(2, new VideoandFoldersUtility(app).fetchAllVideos().size());
    }

    /**
     * Cancel only closes the dialog. The check, VideoActivity's selectedVideos and the file all
     * stay.
     */
    @Test
    public void cancellingTheDeleteKeepsTheSelection() throws Exception {
        VideoActivity videos = launchVideos(new Intent());
        ListView list = list(videos);
        ActionMode mode = check(list, 1);

        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, list.getCheckedItemCount());
        assertEquals(1, videos.selectedVideos.size());
        assertTrue(new File(movies, "b.mp4").exists());
    }

    /**
     * For one checked video the info dialog shows each field, with duration and size formatted as
     * in the list.
     */
    @Test
    public void infoShowsTheDetailsOfOneVideo() throws Exception {
        VideoActivity videos = launchVideos(new Intent());
        check(list(videos), 1).getMenu().performIdentifierAction(R.id.info, 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        View details = dialog.getWindow().getDecorView();
        assertEquals("b", text(details, R.id.video_title));
        assertEquals("b.mp4", text(details, R.id.video_name));
        assertEquals(new File(movies, "b.mp4").getPath(), text(details, R.id.video_path));
        assertEquals("video/mp4", text(details, R.id.video_mime));
        assertEquals("1280x720", text(details, R.id.video_resolution));
        assertEquals("1:02:05", text(details, R.id.video_duration));
        assertEquals("2.0 KiB", text(details, R.id.video_size));

        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * For two videos it shows the count and the total size: 1500 + 2048 = 3548 bytes, and 3548 /
     * 1024 is about 3.46, shown as "3.5 KiB".
     */
    @Test
    public void infoOfSeveralVideosShowsTheirCountAndTotalSize() throws Exception {
        VideoActivity videos = launchVideos(new Intent());
        check(list(videos), 0, 1).getMenu().performIdentifierAction(R.id.info, 0);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("2", text(dialog, R.id.total_selected));
        assertEquals("3.5 KiB", text(dialog, R.id.video_size));
    }

    /**
     * 999 is below 1000, so it stays in bytes. 1000 is 1.0 kB in decimal but below 1024, so plain
     * bytes in binary. 1536 / 1024 gives 1.5 KiB, and 3 << 30 is exactly 3 GiB.
     */
    @Test
    public void byteCountsUseDecimalOrBinaryUnits() {
        assertEquals("999 B", humanReadableByteCount(999, true));
        assertEquals("1.0 kB", humanReadableByteCount(1000, true));
        assertEquals("1000 B", humanReadableByteCount(1000, false));
        assertEquals("1.5 KiB", humanReadableByteCount(1536, false));
        assertEquals("3.0 GiB", humanReadableByteCount(3L << 30, false));
    }
}
