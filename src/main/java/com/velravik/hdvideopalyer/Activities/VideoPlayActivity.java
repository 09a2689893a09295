/*
 * Plays one video in a VideoView and steps through the list it was started with. onCreate reads
 * the index and the list from the intent. play() then loads the entry at videoIndex, titles the
 * screen with its name and starts it. onClick only moves videoIndex before calling play() again.
 */
package com.velravik.hdvideopalyer.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.VideoView;

import com.velravik.hdvideopalyer.Model.Video;
import com.velravik.hdvideopalyer.R;

import java.util.List;

/**
 * Plays the video at "video_index" of the "video_list" that VideoActivity hands over in the
 * "video_info" bundle; Previous and Next move through that list.
 */
public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener {

    private VideoView videoView;
    private List<Video> videoList;
    private int videoIndex;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        Bundle args = getIntent().getBundleExtra("video_info");
        videoIndex = args.getInt("video_index");
        // Unchecked cast, since the bundle only knows the value as a Serializable; Video
        // implements Serializable so that the list can travel this way.
        videoList = (List<Video>) args.getSerializable("video_list");
        videoView = (VideoView) findViewById(R.id.video_view);
        findViewById(R.id.btn_previous).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        play();
    }

    private void play() {
        Video video = videoList.get(videoIndex);
        setTitle(video.getName());
        videoView.setVideoPath(video.getData());
        videoView.start();
    }

    @Override
    public void onClick(View view) {
        // Any button other than btn_next counts as Previous and steps back by one.
        int next = videoIndex + (view.getId() == R.id.btn_next ? 1 : -1);
        // Steps out of range are ignored. Previous on the first video keeps playing it, and Next
        // on the last does nothing.
        if (next >= 0 && next < videoList.size()) {
            videoIndex = next;
            play();
        }
    }
}
