/*
 * OK handler for the video details dialog: tapping it only dismisses the dialog and changes
 * nothing else.
 */
package com.velravik.hdvideopalyer.Activities;

import android.app.Dialog;
import android.view.View;

class DetailsOkListener implements View.OnClickListener
{
    private Dialog detailsDialog;
    private VideoActivity.CabCallback callback;

    DetailsOkListener(VideoActivity.CabCallback callback, Dialog detailsDialog)
    {
        this.detailsDialog = detailsDialog;
    }

    @Override
    public void onClick(View v)
    {
        detailsDialog.dismiss();
    }
}
