/*
 * Holds app-wide static strings for the app name and for store, privacy and messaging endpoints,
 * plus an integer ID that starts at zero.
 */
package torvanor.aquariumwallpaper;

public class Glob {
    public static String app_name = "My Photo Aquarium Live Wallpaper";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String privacy_link = "http://privacy.example/";
    public static String GSM_link="http://gcm.example/service/storeGCM/sample_studio";
    public static String app_link ="https://play.google.com/store/apps/details?id=torvanor.aquariumwallpaper&hl=en";
    /**
     * The field is public and not final, so any class can reassign it at run time.
     */
    public static int appID = 0;
}
