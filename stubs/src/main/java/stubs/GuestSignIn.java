/*
 * Stand-in for the sign-in service: the player is a local guest whose uid is made once and kept in
 * the app's preferences; each sign-in gives a new token.
 */
package stubs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ey.sdk.base.model.UserInfo;

import java.util.UUID;

public class GuestSignIn {
    public static UserInfo signIn(Context context) {
        return new UserInfo(storedId(context, "uid"), "Guest", null, UUID.randomUUID().toString());
    }

    /**
     * A random id made on first use and kept under key.
     */
    static String storedId(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("local_ids", Context.MODE_PRIVATE);
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, UUID.randomUUID().toString()).apply();
        }
        return prefs.getString(key, "");
    }
}
