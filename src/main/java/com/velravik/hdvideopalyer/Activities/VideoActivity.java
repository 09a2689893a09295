/*
 * Lists videos, either everything from fetchAllVideos or one folder given by the "path" and "name"
 * extras, and lets the user play, delete or inspect them. onCreate builds and loads an
 * interstitial, then getAllVideos fills videoList off the main thread and attaches a VideoAdapter.
 * In multi-choice mode CabCallback keeps selectedVideos and the adapter's selection marks in step
 * and opens delete or details dialogs. Deletion runs through DeleteConfirmListener into
 * DeleteVideos, which needs selectedVideos and actionMode already set. Tapping a row opens
 * VideoPlayActivity, gated on write-settings access from Android 6.0.
 */
package com.velravik.hdvideopalyer.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.hdvideopalyer.Adapter.VideoAdapter;
import com.velravik.hdvideopalyer.Model.Video;
import com.velravik.hdvideopalyer.R;
import com.velravik.hdvideopalyer.Utils.TheUtility;
import com.velravik.hdvideopalyer.Utils.VideoandFoldersUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends AppCompatActivity
{
    ListView listView;
    /**
     * Assigned only in getAllVideos.onPostExecute; CabCallback and DeleteVideos read it
     * afterwards.
     */
    VideoAdapter videoAdapter;

    /**
     * Both come from the launching intent's extras; when both stay null the full listing is
     * fetched and the title falls back to "All Videos".
     */
    String folderPath;
    String folderName;
    /**
     * Assigned when the delete item is chosen, so DeleteVideos can close the contextual bar after
     * deleting; onPause finishes it too.
     */
    ActionMode actionMode;

    private InterstitialAd mInterstitialAdMob;

    private boolean adShown;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {

        }
    };

    //Loading AdMob ad
    final void loadAdmobAd()
    {
        // Needs mInterstitialAdMob built first; onCreate builds it just before the first call, and
        // InterstitialListener calls this again after each close.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAdMob.loadAd(adRequest);
    }
    /**
     * Creates the interstitial with the ad unit id from resources and attaches
     * InterstitialListener; loading is left to loadAdmobAd.
     */
    private InterstitialAd buildAdmobInterstitial()
    {
        InterstitialAd interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        interstitialAd.setAdListener(new InterstitialListener(this));

        return interstitialAd;
    }
    //Showing AdMob ad
    private void showAdmobInterstitial()
    {
        // Show the ad if it's ready
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded())
        {
            mInterstitialAdMob.show();

        }
    }


    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        // Any result from the write-settings screen lands here; only a still-missing permission
        // gives a toast, and the tapped video is not opened again, so the user must tap it once
        // more.
        if (!Settings.System.canWrite(this))
        {
            Toast.makeText(VideoActivity.this, "This permission is required.", Toast.LENGTH_SHORT).show();

        }
    }



    /**
     * Videos checked in the current action mode, in check order; cleared when a new mode starts
     * and read by both the delete task and the details dialog.
     */
    List<Video> selectedVideos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_folders);

        // The ad must exist before loadAdmobAd, which calls loadAd on this field.
        mInterstitialAdMob = buildAdmobInterstitial();
        loadAdmobAd();

        Bundle bundle = getIntent().getExtras();

        // Without extras both folder fields stay null, which selects the full listing below.
        if (bundle != null)
        {
            folderPath = bundle.getString("path");
            folderName = bundle.getString("name");
        }
        findViewById(R.id.ic_back).setOnClickListener(new BackClickListener(this));

        listView = (ListView) findViewById(R.id.listview);

        if (folderName != null)
        {
            setTitle(folderName);
        }
        // Fetching runs on a background thread; the list has no adapter, and so no rows, until
        // onPostExecute runs.
        new getAllVideos().execute();

        listView.setOnItemClickListener(new VideoItemClickListener());

        // Modal multi-choice turns a long press into a contextual action bar driven by
        // CabCallback.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new CabCallback());
    }

    /**
     * Replaced wholesale by getAllVideos; it feeds VideoAdapter and is serialized into the play
     * intent, so a row position is used directly as an index into it.
     */
    List<Video> videoList = new ArrayList<>();

    private class getAllVideos extends AsyncTask
    {


        @Override
        protected Object doInBackground(Object[] objects)
        {
            // Folder mode is taken when either extra was supplied; fetching then filters by
            // folderPath.
            if (folderPath == null && folderName == null)
            {
                videoList = new VideoandFoldersUtility(VideoActivity.this).fetchAllVideos();
            }
            else
            {
                videoList = new VideoandFoldersUtility(VideoActivity.this).fetchVideosByFolder(folderPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // Runs on the UI thread, so attaching the adapter here is safe for the ListView.
            videoAdapter = new VideoAdapter(VideoActivity.this, videoList);
            listView.setAdapter(videoAdapter);
            super.onPostExecute(result);
        }
    }


    /**
     * Removes the selected videos in the background, then drops them from the adapter and closes
     * the action mode; it reads selectedVideos and actionMode, so it must start while the mode
     * that set them is open.
     */
    class DeleteVideos extends AsyncTask
    {


        @Override
        protected Object doInBackground(Object[] objects)
        {
            new VideoandFoldersUtility(VideoActivity.this).deleteVideos(selectedVideos);
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // The adapter's list changes on the UI thread only, where the ListView reads it.
            videoAdapter.deleteVideo(selectedVideos);
            videoAdapter.notifyDataSetChanged();

            // Finishing the mode triggers onDestroyActionMode, which calls
            // videoAdapter.endSelection().
            actionMode.finish();
            super.onPostExecute(result);
        }
    }


    /**
     * Drives the contextual action bar: counts checked rows for its title, mirrors them into
     * selectedVideos and the adapter, and builds the delete and details dialogs from its menu.
     */
    class CabCallback implements AbsListView.MultiChoiceModeListener
    {
        /**
         * Checked-row count shown in the bar title, reset whenever a new mode starts.
         */
        int selectedCount = 0;

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            switch (item.getItemId())
            {
                case R.id.delete:
                {
                    // Inflated with a null parent because the view becomes the dialog's whole
                    // content.
                    View mRootView = LayoutInflater.from(VideoActivity.this).inflate(R.layout.dialog_box_delete, null);
                    TextView message = (TextView) mRootView.findViewById(R.id.message);
                    TextView title_text = (TextView) mRootView.findViewById(R.id.title_text);

                    title_text.setText(getResources().getString(R.string.delete_video));
                    message.setText(getResources().getString(R.string.this_will_delete_video));
                    final Button btn_ok = (Button) mRootView.findViewById(R.id.btn_ok);
                    final Button btn_cancel = (Button) mRootView.findViewById(R.id.btn_cancel);

                    final Dialog deleteDialog = new Dialog(VideoActivity.this);
                    // The no-title feature has to be requested before setContentView, which Dialog
                    // requires.
                    deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deleteDialog.setContentView(mRootView);
                    // A transparent window background lets the layout's own shape show instead of
                    // the default dialog frame.
                    deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                    // getIdentifier returns 0 when no such platform resource exists, and
                    // findViewById can still return null, so both are checked before the divider
                    // is recoloured.
                    int dividerId = deleteDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    if (dividerId != 0)
                    {
                        View divider = deleteDialog.findViewById(dividerId);

                        if (divider != null)
                            divider.setBackgroundColor(Color.TRANSPARENT);
                    }

                    deleteDialog.show();
                    // Kept so DeleteVideos can finish this mode once deletion completes.
                    actionMode = mode;
                    btn_ok.setOnClickListener(new DeleteConfirmListener(VideoActivity.this, deleteDialog));
                    btn_cancel.setOnClickListener(new DeleteCancelListener(VideoActivity.CabCallback.this, deleteDialog));


                    break;
                }
                case R.id.info:
                {
                    View mRootView;
                    FloatingActionButton btn_ok;
                    // Exactly one selection shows that video's full details; any other count shows
                    // the count and the summed size.
                    if (selectedVideos.size() == 1)
                    {
                        mRootView = LayoutInflater.from(VideoActivity.this).inflate(R.layout.dialog_box_details_video, null);
                        TextView video_title = (TextView) mRootView.findViewById(R.id.video_title);
                        TextView video_name = (TextView) mRootView.findViewById(R.id.video_name);
                        TextView path = (TextView) mRootView.findViewById(R.id.video_path);
                        TextView date_added = (TextView) mRootView.findViewById(R.id.video_date_added);
                        TextView mime = (TextView) mRootView.findViewById(R.id.video_mime);
                        TextView resolution = (TextView) mRootView.findViewById(R.id.video_resolution);
                        TextView duration = (TextView) mRootView.findViewById(R.id.video_duration);
                        TextView size = (TextView) mRootView.findViewById(R.id.video_size);
                        btn_ok = (FloatingActionButton) mRootView.findViewById(R.id.btn_ok);

                        if (selectedVideos.get(0)!=null)
                        {
                            video_title.setText(selectedVideos.get(0).getTitle());
                            video_name.setText(selectedVideos.get(0).getName());
                            path.setText(selectedVideos.get(0).getData());
                            date_added.setText(selectedVideos.get(0).getDateAdded());
                            mime.setText(selectedVideos.get(0).getMime());
                            resolution.setText(selectedVideos.get(0).getResolution());
                            duration.setText(selectedVideos.get(0).getDuration());
                            size.setText(selectedVideos.get(0).getSizeReadable());
                        }
                        else
                        {
                            Toast.makeText(VideoActivity.this, "Size "+selectedVideos.size(), Toast.LENGTH_SHORT).show();

                        }


                    }
                    else
                    {
                        mRootView = LayoutInflater.from(VideoActivity.this).inflate(R.layout.dialog_box_details_multiple_video, null);
                        TextView sizes = (TextView) mRootView.findViewById(R.id.video_size);
                        btn_ok = (FloatingActionButton) mRootView.findViewById(R.id.btn_ok);
                        TextView total = (TextView) mRootView.findViewById(R.id.total_selected);
                        total.setText(selectedVideos.size()+"");
                        // For example, two videos of 1,000 and 2,500 bytes sum to 3,500 before
                        // formatting.
                        long totalSize = 0;
                        for (Video video:selectedVideos)
                        {
                            totalSize+=video.getSize();
                        }
                        sizes.setText(TheUtility.humanReadableByteCount(totalSize, false));
                    }


                    Dialog detailsDialog = new Dialog(VideoActivity.this);
                    detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    detailsDialog.setContentView(mRootView);
                    detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                    int dividerId = detailsDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    if (dividerId != 0)
                    {
                        View divider = detailsDialog.findViewById(dividerId);

                        if (divider != null)
                            divider.setBackgroundColor(Color.TRANSPARENT);
                    }

                    detailsDialog.show();
                    btn_ok.setOnClickListener(new DetailsOkListener(CabCallback.this, detailsDialog));

                    break;
                }
                default:
                    break;
            }
            // Both handled items also return false; the dialogs stay up and the mode stays open
            // until it is finished elsewhere.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            // Counter and list restart together so the title and selectedVideos agree from the
            // first check.
            selectedCount = 0;
            // Selection from an earlier action mode must not carry over
            selectedVideos.clear();
            getMenuInflater().inflate(R.menu.menu_cab_videos, menu);

            // Returning true lets the mode start; false would cancel it.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            // Runs on every exit from the mode, including onPause and DeleteVideos finishing it;
            // selectedVideos is not cleared here but at the next onCreateActionMode.
            videoAdapter.endSelection();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
        {
            if (checked)
            {
                // Takes the adapter's item at the checked position; removal below finds the same
                // item through List.remove, which matches by equals.
                selectedVideos.add((Video) videoAdapter.getItem(position));


                selectedCount++;

            }
            else
            {
                selectedVideos.remove(videoAdapter.getItem(position));
                selectedCount--;

            }

            videoAdapter.setSelection(position, checked);
            // For example, checking three rows and unchecking one makes the bar read "2 selected".
            mode.setTitle(selectedCount + " selected");
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // False tells the framework the menu needs no refresh after creation.
            return false;
        }
    }


    @Override
    public void onPause()
    {
        // Finishes the mode recorded by the delete item, if any, before the activity pauses.
        if (actionMode != null)
        {
            actionMode.finish();
        }
        super.onPause();
    }


    @Override
    public void onResume()
    {
        // Title is reset on every resume, with "All Videos" used when no folder name was passed.
        if (folderName != null)
            setTitle(folderName);
        else
        {
            setTitle("All Videos");
        }
        super.onResume();
    }

    /**
     * Opens the tapped video in VideoPlayActivity with the whole list and the tapped position,
     * then tries to show the interstitial.
     */
    class VideoItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        @SuppressLint({"WrongConstant"})
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Below Android 6.0 write-settings access is granted at install time, so playback
            // starts without a check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                Intent in = new Intent(VideoActivity.this, VideoPlayActivity.class);
                Bundle args = new Bundle();
                // The player gets the full list plus this start position inside a bundle under
                // "video_info"; tapping the third row passes index 2.
                args.putInt("video_index", position);
                args.putSerializable("video_list", (Serializable) videoList);
                in.putExtra("video_info", args);
                startActivity(in);

                // Shows the ad only if one has finished loading; otherwise the player simply
                // opens.
                showAdmobInterstitial();
            }
            else
            {
                // From Android 6.0 the app must hold write-settings access before a video is
                // played.
                if (Settings.System.canWrite(VideoActivity.this))
                {
                    Intent intent = new Intent(VideoActivity.this, VideoPlayActivity.class);
                    Bundle args = new Bundle();
                    args.putInt("video_index", position);
                    args.putSerializable("video_list", (Serializable) videoList);
                    intent.putExtra("video_info", args);
                    startActivity(intent);

                    showAdmobInterstitial();
                } else
                {
                    Toast.makeText(VideoActivity.this, "Permission is required", Toast.LENGTH_SHORT).show();
                    // Opens the system page for this package's write-settings access; its result
                    // arrives in onActivityResult with request code 0.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 0);
                }
            }
        }
    }
}
