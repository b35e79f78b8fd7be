/*
 * Process-wide wrapper over one private SharedPreferences file. Every write is committed at once,
 * and missing keys resolve to optional defaults.
 */
package cydalin.data.transfer.management;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsAccessor {

    private SharedPreferences mSharedPreferences;

    private static PrefsAccessor instance;
    public static final String SHARE_DATA_FILE_NAME = "stay4it";

    /**
     * The context is used only to open the preferences file.
     */
    private PrefsAccessor(Context context) {
        this.mSharedPreferences = context.getSharedPreferences(SHARE_DATA_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Lazy and synchronized. The context passed on the first call creates the instance, and later
     * context arguments are ignored.
     */
    public static synchronized PrefsAccessor getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsAccessor(context);
        }
        return instance;
    }

    /**
     * 保存String
     *
     * @param key   key
     * @param value Value
     */
    public void saveString(String key, String value) {
        // commit writes synchronously and blocks the caller until the write finishes.
        getEditor().putString(key, value).commit();
    }


    /**
     * 保存布尔值
     *
     * @param key   key
     * @param value Value
     */
    public void saveBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }


    /**
     * 获取保存的String
     *
     * @param key key
     * @return 若存在则返回保存的值，若没有则返回空字符串
     */
    public String getString(String key, String... defaultValue) {
        // An explicit null array gives a null default, and a non-empty array gives its first
        // element. No extra argument gives "". So getString("k") returns "" when the key is
        // missing, and getString("k", (String[]) null) returns null.
        String defV = null;
        if (null == defaultValue) {
        } else if ((defaultValue != null) && (defaultValue.length > 0)) {
            defV = defaultValue[0];
        } else {
            defV = "";
        }

        return mSharedPreferences.getString(key, defV);
    }

    /**
     * 获取保存的布尔值
     *
     * @param key key
     * @return 若存在则返回保存的值，若没有则返回false值
     */
    public boolean getBoolean(String key, boolean... defaultValue) {
        boolean defV = false;
        // Uses the first extra argument as the default, and false otherwise.
        if ((defaultValue != null) && (defaultValue.length > 0)) {
            defV = defaultValue[0];
        }

        return mSharedPreferences.getBoolean(key, defV);
    }

    /**
     * 移除
     *
     * @param key key
     */
    public void remove(String key) {
        // Commits only when the key exists, which avoids a write for absent keys.
        boolean contains = mSharedPreferences.contains(key);
        if (contains) {
            getEditor().remove(key).commit();
        }
    }

    /**
     * get a editor
     *
     * @return SharedPreferences.Editor
     */
    private SharedPreferences.Editor getEditor() {
        // Each call opens a fresh editor, so every save is committed on its own.
        return mSharedPreferences.edit();
    }

}
