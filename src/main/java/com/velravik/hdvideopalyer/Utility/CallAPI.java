/*
 * Fetches text with a blocking GET and reports the outcome through the callback, on the calling
 * thread. Status codes from 200 to 299 lead to reading the body. Any other code, or an IOException
 * while connecting or reading, calls onFailure instead.
 */
package com.velravik.hdvideopalyer.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain synchronous HTTP GET of Glob.API_URL + path; callers run it on a worker thread. A non-2xx
 * answer or an IOException goes to onFailure. The first and third arguments are not used.
 */
public class CallAPI {

    public interface ResultCallBack {
        void onCancelled();

        void onFailure(int statusCode, String message);

        void onSuccess(int statusCode, String response);
    }

    public static void callGet(String token, String path, boolean cache, ResultCallBack callBack) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Glob.API_URL + path).openConnection();
            int code = connection.getResponseCode();
            // Integer division gives the status class: 204 gives 2, while 404 gives 4.
            if (code / 100 != 2) {
                callBack.onFailure(code, connection.getResponseMessage());
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8.
            callBack.onSuccess(code, out.toString("UTF-8"));
        } catch (IOException e) {
            // Status 0 marks a failure with no HTTP answer.
            callBack.onFailure(0, e.getMessage());
        }
    }
}
