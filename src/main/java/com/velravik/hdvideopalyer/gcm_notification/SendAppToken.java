/*
 * Background task that registers this install. doInBackground makes or reuses a random token and
 * sends it with the app name through CallAPI. The call blocks the worker thread and all three
 * callbacks are empty, so the outcome of the send is not acted on.
 */
package com.velravik.hdvideopalyer.gcm_notification;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velravik.hdvideopalyer.Utility.CallAPI;

import java.util.UUID;

/**
 * Sends the app name (the task's argument) and this device's token to the API server. The token
 * is made once and kept in the preferences.
 */
public class SendAppToken extends AsyncTask<String, Void, Void> {

    private final PreferencesUtils pref;

    public SendAppToken(Context context) {
        pref = PreferencesUtils.getInstance(context);
    }

    @Override
    protected Void doInBackground(String... appName) {
        String token = pref.getPrefString("token");
        // A missing or empty token means none was made yet. The new UUID is stored before the
        // send, so later runs reuse it even if this send fails.
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            pref.setPrefString("token", token);
        }
        // Only the app name is encoded, so a space becomes %20. A UUID holds just hex digits and
        // hyphens.
        CallAPI.callGet("", "app_token?app_name=" + Uri.encode(appName[0]) + "&token=" + token, false,
                new CallAPI.ResultCallBack() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(int statusCode, String message) {

                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {

                    }
                });
        return null;
    }
}
