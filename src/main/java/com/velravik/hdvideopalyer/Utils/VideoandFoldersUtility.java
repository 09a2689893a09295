/*
 * Wraps a ContentResolver to turn media index rows into Video objects and to remove videos.
 * fetchAllVideos and fetchVideosByFolder both go through query. query asks for COLUMNS sorted by
 * display name and builds one Video per row. deleteVideos deletes the file first and then its
 * index row.
 */
package com.velravik.hdvideopalyer.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.velravik.hdvideopalyer.Model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes videos through the device's media index (MediaStore.Video.Media).
 */
public class VideoandFoldersUtility {

    /**
     * Order matters: query reads these columns by index 0 to 7 and passes them to Video's
     * constructor in this same order.
     */
    private static final String[] COLUMNS = {
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE};

    private final ContentResolver resolver;

    public VideoandFoldersUtility(Context context) {
        resolver = context.getContentResolver();
    }

    public ArrayList<Video> fetchAllVideos() {
        return query(null, null);
    }

    /**
     * Only the videos directly in the folder, not those of its subfolders.
     */
    public ArrayList<Video> fetchVideosByFolder(String path) {
        // The first pattern takes everything under the folder, and the second drops paths with one
        // more separator. For /x/Movies, /x/Movies/a.mp4 is kept but /x/Movies/Trailers/c.mp4 is
        // dropped.
        return query(MediaStore.Video.Media.DATA + " LIKE ? AND " + MediaStore.Video.Media.DATA + " NOT LIKE ?",
                new String[]{path + "/%", path + "/%/%"});
    }

    /**
     * Deletes each video's file and its row of the media index.
     */
    public void deleteVideos(List<Video> videos) {
        for (Video video : videos) {
            // The result of File.delete is not checked; the index row is removed either way,
            // matched by its exact path.
            new File(video.getData()).delete();
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?",
                    new String[]{video.getData()});
        }
    }

    private ArrayList<Video> query(String selection, String[] args) {
        ArrayList<Video> videos = new ArrayList<>();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS, selection, args,
                MediaStore.Video.Media.DISPLAY_NAME);
        // A null cursor gives an empty list rather than an exception.
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            videos.add(new Video(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3),
                    cursor.getString(4), cursor.getString(5), cursor.getLong(6), cursor.getLong(7)));
        }
        cursor.close();
        return videos;
    }
}
