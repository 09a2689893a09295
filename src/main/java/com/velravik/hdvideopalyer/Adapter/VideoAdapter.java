/*
 * Adapts a list of Video to rows and keeps a set of checked positions for highlighting.
 * setSelection and endSelection change that set and redraw. The list passed to the constructor is
 * used directly, so removals through deleteVideo and changes by the caller both act on the same
 * rows.
 */
package com.velravik.hdvideopalyer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravik.hdvideopalyer.Model.Video;
import com.velravik.hdvideopalyer.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the video list (name, duration, size); rows checked in the action mode are highlighted.
 */
public class VideoAdapter extends BaseAdapter {

    private final Context context;
    private final List<Video> videos;
    /**
     * Holds row positions, not Video objects.
     */
    private final Set<Integer> selection = new HashSet<>();

    public VideoAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void deleteVideo(List<Video> deleted) {
        // removeAll matches with equals, which Video does not override, so only these same
        // instances go. Nothing is redrawn here.
        videos.removeAll(deleted);
    }

    public void setSelection(int position, boolean checked) {
        if (checked) {
            selection.add(position);
        } else {
            // On a Set, remove takes the boxed position as a value, not as an index. A position
            // that was never added is simply ignored.
            selection.remove(position);
        }
        notifyDataSetChanged();
    }

    public void endSelection() {
        selection.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        }
        Video video = videos.get(position);
        ((TextView) convertView.findViewById(R.id.video_name)).setText(video.getName());
        ((TextView) convertView.findViewById(R.id.video_duration)).setText(video.getDuration());
        ((TextView) convertView.findViewById(R.id.video_size)).setText(video.getSizeReadable());
        // Resource 0 clears the background, so a recycled row that was highlighted loses the
        // highlight when its new position is unchecked.
        convertView.setBackgroundResource(selection.contains(position) ? R.color.selected_row : 0);
        return convertView;
    }
}
