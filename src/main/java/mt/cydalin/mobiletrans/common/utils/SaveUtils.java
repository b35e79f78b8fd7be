/*
 * Persists app settings in the private SharedPreferences file "config" through a lazily created
 * singleton. Primitives and strings map onto the matching preference types. Lists, maps and other
 * objects are stored as Gson JSON strings, and serializable objects can be stored as Base64 text.
 * Every write path except remove queues onto one shared static Editor and then calls apply or
 * commit, which flushes everything queued so far. Static accessors reach the singleton through
 * UIUtils.getContext(), while instance accessors reuse the context stored at creation; both read
 * and write named keys such as "acc_token" or "is_try". One helper instead writes a flag to a file
 * on external storage.
 */
package mt.cydalin.mobiletrans.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.logic.account.AccountManager;

/**
 * 本地存储文件工具类，
 */

public class SaveUtils {

    private static final String SP_NAME = "config";
    /**
     * Assigned only in the private constructor, so these stay null until getInstance has run once.
     */
    private static SharedPreferences sp;
    /**
     * A single Editor shared by all put methods; an apply or commit from any method also writes
     * edits that other methods queued earlier.
     */
    private static SharedPreferences.Editor editor;
    /**
     * volatile is needed so the unsynchronized first null check in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile SaveUtils mSaveUtils;
    /**
     * The context from the first getInstance call, reused by the instance getters and setters
     * further down.
     */
    private Context context;

    private SaveUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Double-checked locking: only the first call's context builds the instance, and contexts
     * passed in later calls are ignored.
     */
    public static SaveUtils getInstance(Context context) {
        if (mSaveUtils == null) {
            synchronized (SaveUtils.class) {
                if (mSaveUtils == null) {
                    mSaveUtils = new SaveUtils(context);
                }
            }
        }
        return mSaveUtils;
    }

    /**
     * 分割集合
     *
     * @param list     待分割集合
     * @param groupNum 每个组几个元素
     * @return
     */
    public <T> List<List<T>> splitListByLen(List<T> list, int groupNum) {
        // Returns null rather than an empty list for a null or empty list or a group size below
        // one.
        if (null == list || list.size() == 0 || groupNum < 1) {
            return null;
        }
        List<List<T>> result = new ArrayList<List<T>>();
        int srcSize = list.size();
        // Ceiling division gives the group count; for 7 items in groups of 3 it is (7+2)/3 = 3.
        int remaider = (srcSize + groupNum - 1) / groupNum; // 组数
        for (int i = 0; i < remaider; i++) {
            // For 7 items in groups of 3 this yields ranges [0,3), [3,6) and [6,7); the last end
            // is clamped to the list size. The groups are subList views backed by the input list.
            result.add(list.subList(i * groupNum, (i + 1) * groupNum > srcSize ? srcSize : (i + 1) * groupNum));
        }
        return result;
    }

    /**
     * 分割集合，每组 groupNum 个元素
     *
     * @param list
     * @param groupNum 每个组几个元素
     * @return
     */
    public <T> List<List<T>> splitListEqual(List<T> list, int groupNum) {
        // Unlike splitListByLen, an empty list gives an empty result here (zero groups), and the
        // list is not checked for null.
        if (groupNum < 1) {
            return null;
        }
        List<List<T>> result = new ArrayList<List<T>>();
        int remaider = list.size();//元素的个数
        int number = (remaider + groupNum - 1) / groupNum;//组数
        for (int i = 0; i < number; i++) {
            result.add(list.subList(i * groupNum, (i + 1) * groupNum > remaider ? remaider : (i + 1) * groupNum));
        }
        return result;
    }

    /**
     * 存放boolean值
     */
    public void putBoolean(String key, Boolean value) {
        //存放boolean值
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 获取boolean
     */

    public boolean getBoolean(String key, Boolean defValus) {
        return sp.getBoolean(key, defValus);
    }

    /**
     * 存放String
     */
    public void putString(String key, String value) {
        // A null key is ignored without writing; the value itself may be null.
        if (key == null) {
            return;
        }
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 获取String
     */
    public String getString(String key, String defValue) {
        //获取String值
        return sp.getString(key, defValue);
    }

    /**
     * 存入int
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 获取int
     */
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * 储存Long
     */
    public void putLong(String key, long value) {
        //储存Long值
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    /**
     * 获取全部
     */
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    /**
     * 移除某key值已经对应的值
     */
    public void remove(String key) {
        // Uses a fresh Editor, so edits pending on the shared editor are not flushed by this call.
        sp.edit().remove(key).apply();
    }

    /**
     * 储存数据；
     */
    public boolean putData(String key, Object object) {
        //先检查数据类型，再根据数据类型使用对应方法;
        boolean flag = false;
        // The branch is picked by simple class name, and this runs outside the try block.
        String name = object.getClass().getSimpleName();
        try {
            switch (name) {
                case "Boolean":
                    editor.putBoolean(key, (Boolean) object);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) object);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) object);
                    break;
                case "Long":
                    editor.putLong(key, (Long) object);
                    break;
                case "String":
                    editor.putString(key, (String) object);
                    break;
                // Types without a case, Double included, fall through to JSON; for example 3.5 as
                // a Double is stored as the string "3.5".
                default:
                    //如果是其他类型，作爲json存儲，后續取出手動轉爲對應的對象；
                    Gson gson = new Gson();
                    String json = gson.toJson(object);
                    editor.putString(key, json);

            }
            // Reached only if the put did not throw; apply still runs afterwards either way.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return flag;
    }


    /**
     * 获取数据；
     */
    public Object getData(String key, Object defValue) {
        //可以根据返回的数据类型进行强转；
        String name = defValue.getClass().getSimpleName();
        // The default's class decides which getter reads the key, so it must match the type used
        // when storing.
        try {
            switch (name) {
                case "Boolean":
                    // If the key holds a different preference type, the getter throws
                    // ClassCastException and the catch returns null instead of the default.
                    defValue = sp.getBoolean(key, (Boolean) defValue);
                    break;
                case "Float":
                    defValue = sp.getFloat(key, (Float) defValue);
                    break;
                case "Integer":
                    defValue = sp.getInt(key, (Integer) defValue);
                    break;
                case "Long":
                    defValue = sp.getLong(key, (Long) defValue);
                    break;
                case "String":
                    defValue = sp.getString(key, (String) defValue);
                    break;
                default:
                    Gson gson = new Gson();
                    // An empty string means nothing was stored under the key, so the default is
                    // returned unchanged.
                    String json = sp.getString(key, "");
                    if (!"".equals(json) && json.length() > 0) {
                        defValue = gson.fromJson(json, defValue.getClass());
                    }
            }
        } catch (Exception e) {
            defValue = null;
            e.printStackTrace();
        }


        return defValue;
    }

    /**
     * 储存list，以json数组存储，取出时需指定元素类型；
     */

    public <T> boolean putListData(String key, List<T> object) {

        // A null or empty list returns false and writes nothing.
        if (isListEmpty(object)) {
            return false;
        }
        boolean flag = false;
        try {
            // Only the first element's type picks the branch; a later element of another type
            // fails its cast, leaving flag false.
            String name = object.get(0).getClass().getSimpleName();
            JsonArray array = new JsonArray();
            switch (name) {
                case "Boolean":
                    for (int i = 0; i < object.size(); i++) {
                        array.add((Boolean) object.get(i));
                    }
                    break;
                case "Float":
                    for (int i = 0; i < object.size(); i++) {
                        array.add((Float) object.get(i));
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < object.size(); i++) {
                        array.add((Integer) object.get(i));
                    }
                    break;
                case "Long":
                    for (int i = 0; i < object.size(); i++) {
                        array.add((Long) object.get(i));
                    }
                    break;
                case "String":
                    for (int i = 0; i < object.size(); i++) {
                        array.add((String) object.get(i));
                    }
                    break;
                default:
                    //如果是其他類型，作爲json存儲，后續取出手動轉爲對應的對象；
                    Gson gson = new Gson();

                    for (int i = 0; i < object.size(); i++) {
                        array.add(gson.toJsonTree(object.get(i)));
                    }
            }
            // For the Integers 1, 2 and 3 the stored string is "[1,2,3]".
            editor.putString(key, array.toString());
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return flag;
    }

    /**
     * 判断List是否为空
     */
    public static boolean isListEmpty(List<?> list) {
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取储存的list
     */
    public <T> List<T> getListData(String key, Class<T> clazz) {
        //返回当前类型要指定一个class，即要转成的T的类型是什么；
        List<T> list = new ArrayList<>();
        // A missing key yields an empty list. A stored value that is not a JSON array makes
        // getAsJsonArray throw, and nothing here catches it.
        String json = sp.getString(key, "");
        if (!"".equals(json) && json.length() > 0) {
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement jsonElement : jsonArray) {
                // Each element is converted with clazz, so the elements must match the type used
                // in putListData.
                list.add(gson.fromJson(jsonElement, clazz));
            }
        }
        return list;
    }

    /**
     * 储存hashMap类型
     */
    public <K, V> boolean putHashMapData(String key, Map<K, V> datas) {
        boolean flag = false;
        try {
            Gson gson = new Gson();
            // Gson writes map keys as JSON member names, which is why getHashMapData always
            // returns String keys.
            String json = gson.toJson(datas);
            editor.putString(key, json);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return flag;
    }

    /**
     * 获取存放的hashMap；
     */
    public <V> HashMap<String, V> getHashMapData(String key, Class<V> clazz) {
        // A missing key gives an empty map; every value is converted to clazz.
        String json = sp.getString(key, "");
        HashMap<String, V> datas = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(json)) {
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                //泛型解析json字符串的话，泛型就是传入的class对象；
                datas.put(entry.getKey(), gson.fromJson(entry.getValue(), clazz));
            }
        }
        return datas;
    }

    /**
     * 將Java對象的字節數組結果保存在sp中,后續如果要使用，需要进行强转对应的类型；
     */
    public void writeObject(String tag, Object object) {
        try {
            // 序列化,Java对象转为二进制文本文件,即字节数组
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Plain Java serialization, so the object graph must be Serializable or the write
            // throws and is only logged.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);// 把对象写到流里
            // Base64.DEFAULT output contains line breaks; readObject decodes it with the same
            // flag.
            String temp = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            // commit writes synchronously, unlike the apply used elsewhere, and also flushes edits
            // queued on the shared editor.
            editor.putString(tag, temp).commit();
        } catch (Exception e) {
            KLog.e("test", "saveObject error", e);
        }
    }

    /**
     * 將已經做好持久化的Java對象讀出來；
     */
    public Object readObject(String tag) {
        try {
            String productBase64 = sp.getString(tag, null);
            // A missing or empty entry means no object was saved, so null is returned.
            if (TextUtils.isEmpty(productBase64)) // 没有保存过
            {
                return null;
            }
            byte[] base64 = Base64.decode(productBase64,
                    Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream bis = new ObjectInputStream(bais);
            Object localObject = bis.readObject();
            return localObject;
        } catch (Exception e) {
            KLog.e("test", "readObject error", e);
            return null;
        }
    }

    /*上次填写的付款账户名*/
    public String getUserName() {
        // getInstance here only returns the existing singleton, since the instance already exists
        // once this method can be called.
        return getInstance(context)
                .getString("pay_account_name", "");
    }

    public void setUserName(String userName) {
        getInstance(context)
                .putString("pay_account_name", userName);
    }

    public long getAvaliableStore() {
        return getInstance(context)
                .getLong("avaliable_store", 0);
    }

    public void setAvaliableStore(long store) {
        getInstance(context)
                .putLong("avaliable_store", store);
    }

    public static void setIsTry(boolean notify) {
        // The new value is written to the log before being stored.
        KLog.e("switchStauts", "setIsTrys: " + notify);
        SaveUtils
                .getInstance(UIUtils.getContext())
                .putBoolean("is_try", notify);
    }

    public static boolean getIsTry() {
        // Defaults to true when the key was never written.
        return SaveUtils
                .getInstance(UIUtils.getContext())
                .getBoolean("is_try", true);
    }

    /**
     * Writes the text "true" or "false" to a file on external storage instead of preferences,
     * overwriting any earlier content.
     */
    public static boolean savePayStatus(boolean notify) {
        try {
            StringBuilder buffer = new StringBuilder();

            buffer.append(notify);

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobileTrans/", "whutsapper_log/iOSBackup.txt");
            // FileOutputStream does not create missing parent directories, so an absent folder
            // ends in the catch and returns false.
            FileOutputStream outsteam = new FileOutputStream(file);

            outsteam.write(buffer.toString().getBytes());
            outsteam.close();
            return true;
        } catch (Exception e) {

            KLog.e("savePayStatus", "savePayStatus: " + e.getLocalizedMessage());

        }
        return false;
    }

    /*试用是否已完成*/
    public static void setHasTryDone(boolean has) {
        SaveUtils
                .getInstance(UIUtils.getContext())
                .putBoolean("has_try_done", has);
    }

    public static boolean getHasTryDone() {
        // Defaults to false when the key was never written.
        return SaveUtils
                .getInstance(UIUtils.getContext())
                .getBoolean("has_try_done", false);
    }

    public long getDiffTrans() {
        return getInstance(context)
                .getLong("diff_trans", 0);
    }

    public void setDiffTrans(long trans) {
        getInstance(context)
                .putLong("diff_trans", trans);
    }

    /*获取acctoken*/
    public static String getAccToken() {
        return SaveUtils
                .getInstance(UIUtils.getContext())
                .getString("acc_token", "");
    }

    public static void setAccToken(String accToken) {
        SaveUtils
                .getInstance(UIUtils.getContext())
                .putString("acc_token", accToken);
    }

    /*获取DeviceUserId*/
    public static String getUserId() {
        return SaveUtils
                .getInstance(UIUtils.getContext())
                .getString("device_uuid", "");
    }

    public static void setUserId(String userId) {
        SaveUtils
                .getInstance(UIUtils.getContext())
                .putString("device_uuid", userId);
    }

    /**
     * The string concatenation turns a null client id into "null"; hyphens are then stripped, so
     * "ab-cd" becomes "abcd".
     */
    public static String getDefaultUserId() {
        return (AccountManager
                .getInstance(UIUtils.getContext())
                .getClientId() + "").replaceAll("-", "");
    }

    /*获取是否对于此用户缓存过*/
    public static boolean getAlreadyUser() {
        return SaveUtils
                .getInstance(UIUtils.getContext())
                .getBoolean("alread_user", false);
    }

    public static void setAlreadyUser(boolean isUser) {
        SaveUtils
                .getInstance(UIUtils.getContext())
                .putBoolean("alread_user", isUser);
    }

}
