/*
 * Stand-ins for Play's in-app review, in-app update, consent form and advertising id: the review,
 * update and consent screens are a printed line, no update is ever available, and the advertising
 * id is one random id kept by the app.
 */
package stubs;

import android.content.Context;

import org.json.JSONObject;

public class PlayServices {
    public static void showReview() {
        System.out.println("review: review card shown");
    }

    public static JSONObject getUpdateInfo(Context context) throws Exception {
        return new JSONObject().put("updateAvailable", false)
                .put("versionCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
    }

    public static void startUpdate() {
        System.out.println("update: no update available");
    }

    public static void showPrivacyOptions() {
        System.out.println("consent: privacy options form shown");
    }

    /**
     * The id is kept per app, unlike Google's advertising id, which all apps on the device share.
     */
    public static String getAdvertisingId(Context context) {
        return GuestSignIn.storedId(context, "advertising_id");
    }
}
