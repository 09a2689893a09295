/*
 * Adapts three parallel lists to grid cells. Position i shows names[i] as text and the image at
 * icons[i], loaded by Picasso, while getItem returns urls[i]. The count comes from names alone, so
 * urls and icons must hold at least as many entries.
 */
package com.velravik.hdvideopalyer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velravik.hdvideopalyer.R;

import java.util.ArrayList;

/**
 * Grid cells of the launch screen's app list: each app's icon and name; the item is its link.
 */
public class AppList_Adapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> urls;
    private final ArrayList<String> icons;
    private final ArrayList<String> names;

    public AppList_Adapter(Context context, ArrayList<String> urls, ArrayList<String> icons, ArrayList<String> names) {
        this.context = context;
        this.urls = urls;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the link, not the name, so a click handler can open it directly.
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; the name and the icon below are set on every
        // call, whether or not the view was inflated here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.app_name)).setText(names.get(position));
        Picasso.with(context).load(icons.get(position)).into((ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
