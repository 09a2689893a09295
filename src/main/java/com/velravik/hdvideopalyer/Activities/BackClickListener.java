/*
 * Click handler that ends the owning VideoActivity; the screen wires it to its back icon.
 */
package com.velravik.hdvideopalyer.Activities;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    private VideoActivity activity;

    BackClickListener (VideoActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
