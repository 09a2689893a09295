/*
 * Confirm handler for the delete dialog: it starts VideoActivity's background deletion of the
 * selected videos, then dismisses the dialog without waiting for the task.
 */
package com.velravik.hdvideopalyer.Activities;

import android.app.Dialog;
import android.view.View;

class DeleteConfirmListener implements View.OnClickListener
{
    private VideoActivity activity;
    private Dialog deleteDialog;

    DeleteConfirmListener(VideoActivity activity, Dialog deleteDialog)
    {
        this.activity = activity;
        this.deleteDialog = deleteDialog;
    }

    @Override
    public void onClick(View v)
    {
        activity.new DeleteVideos().execute();

        deleteDialog.dismiss();
    }
}
