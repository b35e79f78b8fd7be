/*
 * Singleton access to one private SharedPreferences file, with synchronous saves and getters whose
 * default value is optional.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsAccessor {
    private SharedPreferences mSharedPreferences;
    /**
     * 文件名称
     */
    public static final String SHARE_DATA_FILE_NAME = "stay4it";

    private static PrefsAccessor instance;

    /**
     * The first Context passed is kept; later calls ignore their argument.
     */
    public static synchronized PrefsAccessor getInstance(Context ctx) {
        if (null == instance) {
            instance = new PrefsAccessor(ctx);
        }
        return instance;
    }

    /**
     * 私有构造函数
     *
     * @param ctx 上下文
     */
    private PrefsAccessor(Context ctx) {
        this.mSharedPreferences = ctx.getSharedPreferences(
                SHARE_DATA_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 直接保存字符串到属性文件
     *
     * @param key   键
     * @param value 值
     */
    public void saveString(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // this returns.
        getEditor().putString(key, value).commit();
    }

    /**
     * 直接保存布尔类型到属性文件
     *
     * @param key   键
     * @param value 值
     */
    public void saveBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    /**
     * 获取String类型
     *
     * @param key 键
     * @param defValue 默认值
     */
    public String getString(String key, String... defValue) {
        // With no default given, the varargs array is empty and a missing key returns "". Only an
        // explicit null array yields null, and defaults after the first are ignored.
        String defValue_ = null;

        if (defValue == null) {
            defValue_ = null;
        } else if (null != defValue && defValue.length > 0) {
            defValue_ = defValue[0];
        } else {
            defValue_ = "";
        }

        return mSharedPreferences.getString(key, defValue_);
    }


    /**
     * 获取boolean类型
     *
     * @param key 键
     * @param defValue 默认值
     */
    public boolean getBoolean(String key, boolean... defValue) {
        boolean defValue_;

        // A missing key reads as false unless a default is given.
        if (null == defValue || defValue.length <= 0) {
            defValue_ = false;
        } else {
            defValue_ = defValue[0];
        }

        return mSharedPreferences.getBoolean(key, defValue_);
    }

    /**
     * 删除键对应的值
     *
     * @param key 键
     */
    public void remove(String key) {
        // Skips creating an editor and committing when the key is absent.
        if (mSharedPreferences.contains(key)) {
            getEditor().remove(key).commit();
        }
    }

    /**
     * 获取属性文件编辑器
     */
    private SharedPreferences.Editor getEditor() {
        // Each call returns a fresh editor, so each save commits only its own change.
        return mSharedPreferences.edit();
    }
}
