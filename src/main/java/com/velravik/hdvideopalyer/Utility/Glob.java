/*
 * Static, mutable values shared across the app. API_URL is not final, so it can be pointed at
 * another server, and the link fields stay empty until the launch screen sets them.
 */
package com.velravik.hdvideopalyer.Utility;

/**
 * App-wide values: the API server's base URL (a setting, read from the "api.url" system property)
 * and the links that the launch screen takes from the app list JSON.
 */
public class Glob {

    public static String API_URL = System.getProperty("api.url", "http://127.0.0.1:8080/");
    public static String appID = "1";

    public static String acc_link = "";
    public static String privacy_link = "";
    public static String banner_image = "";
    public static String banner_link = "";
    public static String interstitial_image = "";
    public static String interstitial_link = "";
}
