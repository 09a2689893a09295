/*
 * Cancel handler for the delete confirmation dialog: it only dismisses the dialog, so nothing is
 * deleted.
 */
package com.velravik.hdvideopalyer.Activities;

import android.app.Dialog;
import android.view.View;

class DeleteCancelListener implements View.OnClickListener
{
    private Dialog deleteDialog;
    private VideoActivity.CabCallback callback;
    DeleteCancelListener(VideoActivity.CabCallback callback ,Dialog deleteDialog)
    {
        this.deleteDialog = deleteDialog;
    }

    @Override
    public void onClick(View v)
    {
        deleteDialog.dismiss();
    }
}
