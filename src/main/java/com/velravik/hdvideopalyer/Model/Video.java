/*
 * Immutable value for one media index row, with getters that format its date, duration and size
 * for display. It is Serializable so that a list of it can be put in a Bundle for the player.
 */
package com.velravik.hdvideopalyer.Model;

import com.velravik.hdvideopalyer.Utils.TheUtility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row of the media index: the video file at data with its metadata.
 */
public class Video implements Serializable {

    private final String title;
    private final String name;
    private final String data;
    private final long dateAdded;
    private final String mime;
    private final String resolution;
    private final long duration;
    private final long size;

    /**
     * @param dateAdded seconds since the epoch
     * @param duration  milliseconds
     * @param size      bytes
     */
    public Video(String title, String name, String data, long dateAdded, String mime, String resolution,
                 long duration, long size) {
        this.title = title;
        this.name = name;
        this.data = data;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getDateAdded() {
        // dateAdded is in seconds, so it is scaled to milliseconds. Formatting uses the default
        // time zone and locale.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(dateAdded * 1000));
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        // Milliseconds are truncated to whole seconds, so 3,725,000 ms gives 3725 s.
        long seconds = duration / 1000;
        if (seconds >= 3600) {
            // Hours are not padded. For 3725 s this gives 1 h, then 3725/60 % 60 = 2 min and 5 s,
            // shown as "1:02:05".
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Under an hour only minutes and seconds are shown, so 61,000 ms gives "01:01".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        // Binary units, so 2048 bytes reads "2.0 KiB".
        return TheUtility.humanReadableByteCount(size, false);
    }
}
