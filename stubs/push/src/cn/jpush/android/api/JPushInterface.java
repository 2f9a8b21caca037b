/*
 * Stand-in for the push service's Android SDK (not served). It does not connect to any push
 * server; it keeps what the app hands it - the user's consent (auth), that the service was
 * started (init) and the alias the app registers for the logged-in user - in the app's
 * SharedPreferences file "push_stand_in".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {
    static final String FILE = "push_stand_in";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The user's consent to the push service collecting data; without it init does nothing. */
    public static void setAuth(Context context, boolean auth) {
        sp(context).edit().putBoolean("auth", auth).commit();
    }

    public static void init(Context context) {
        if (sp(context).getBoolean("auth", false)) {
            sp(context).edit().putBoolean("init", true).commit();
        }
    }

    /** Registers the alias under which this phone receives pushes; sequence identifies the call. */
    public static void setAlias(Context context, int sequence, String alias) {
        if (sp(context).getBoolean("init", false)) {
            sp(context).edit().putString("alias", alias).putInt("sequence", sequence).commit();
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        sp(context).edit().remove("alias").putInt("sequence", sequence).commit();
    }
}
