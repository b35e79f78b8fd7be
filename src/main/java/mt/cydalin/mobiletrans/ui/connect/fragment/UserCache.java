/*
 * Stores a user name and password in a private SharedPreferences file named "user_cache", and each
 * getter returns a fixed default string when no value is stored.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment;

import android.content.Context;
import android.content.SharedPreferences;

public class UserCache {

    private SharedPreferences mSharedPreferences;

    public UserCache(Context context) {
        // MODE_PRIVATE limits the file to this app.
        mSharedPreferences = context.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    public String getName() {
        return mSharedPreferences.getString("name", "user@mail.example");
    }

    public String getPassword() {
        return mSharedPreferences.getString("password", "PASSWORD_PLACEHOLDER");
    }

    /**
     * Both keys are written in one editor, and apply() saves them to disk in the background
     * without returning a result.
     */
    public void save(String name, String password) {
        mSharedPreferences.edit()
                .putString("name", name)
                .putString("password", password)
                .apply();
    }
}
