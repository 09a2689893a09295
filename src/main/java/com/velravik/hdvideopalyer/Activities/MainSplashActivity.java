/*
 * Builds the gallery list from the media index each time the screen resumes, and opens
 * VideoActivity for the tapped row. onResume fills the folders map from the parent directory of
 * every video, then shows "All Videos" followed by the map's names. onItemClick maps a row back to
 * a path through the same map, so the map and the adapter are always rebuilt together. Row 0
 * starts VideoActivity with no extras, which stands for all videos, and the options menu opens
 * WebActivity.
 */
package com.velravik.hdvideopalyer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velravik.hdvideopalyer.Model.Video;
import com.velravik.hdvideopalyer.R;
import com.velravik.hdvideopalyer.Utils.VideoandFoldersUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gallery: "All Videos" and then each folder that holds videos, as the media index lists them.
 */
public class MainSplashActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Folder path to folder name, in the order of the list after "All Videos".
     */
    private final Map<String, String> folders = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_folders);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so folders emptied by a delete disappear.
        folders.clear();
        for (Video video : new VideoandFoldersUtility(this).fetchAllVideos()) {
            File folder = new File(video.getData()).getParentFile();
            // Keyed by path, so all videos of one folder give a single row, while two folders with
            // the same name give two rows. The first video seen fixes a folder's place, and the
            // query sorts videos by display name.
            folders.put(folder.getPath(), folder.getName());
        }
        ArrayList<String> names = new ArrayList<>();
        names.add("All Videos");
        names.addAll(folders.values());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, VideoActivity.class);
        if (position > 0) {
            // Row 1 is the map's first key. With rows All Videos, Movies, Trailers, Camera, a tap
            // on position 3 picks key index 2, the Camera path. Copying keySet to a list gives
            // index access in insertion order.
            String path = new ArrayList<>(folders.keySet()).get(position - 1);
            intent.putExtra("path", path);
            intent.putExtra("name", folders.get(path));
        }
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.privacy_policy) {
            startActivity(new Intent(this, WebActivity.class));
            return true;
        }
        // Other items, such as the action bar's up button, get the default handling.
        return super.onOptionsItemSelected(item);
    }
}
