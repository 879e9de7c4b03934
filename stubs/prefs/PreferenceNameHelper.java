// Stand-in for AndroidX Preference's PreferenceManager.getDefaultSharedPreferencesName.
package prefs;

import android.content.Context;

public class PreferenceNameHelper {
    /** The name Android's default SharedPreferences use. */
    public static String getDefaultName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
