/*
 * Keeps a login name and password as strings in the private SharedPreferences file "user_cache".
 * The getters return fixed defaults when nothing has been saved, and save writes both values
 * together with apply, which writes to disk in the background.
 */
package mt.cydalin.mobiletrans.icloud;

import android.content.Context;
import android.content.SharedPreferences;

public class UserCache {
    private SharedPreferences mSharedPreferences;
    public UserCache(Context context) {
        mSharedPreferences = context.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    public String getName() {
        return mSharedPreferences.getString("name", "user@mail.example");
    }
    public String getPassword() {
        return mSharedPreferences.getString("password", "PASSWORD_PLACEHOLDER");
    }
    public void save(String name, String password) {
        mSharedPreferences.edit().putString("name", name).putString("password", password).apply();
    }
}
