/*
 * Wraps the private SharedPreferences file "config" behind a lazily created singleton, storing
 * primitives directly and lists, maps and other objects as Gson JSON text or as Base64 text of
 * Java serialization. The constructor fills two static fields: sp for reads, and one shared editor
 * for writes. Most put methods stage a value on that editor and then call apply, so each apply
 * also flushes any value still pending from an earlier call. Each get method reads through sp with
 * the caller's default. Two list-splitting helpers share the class but touch no preferences.
 */
package mt.cydalin.mobiletrans.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cydalin.common.klog.KLog;
import cydalin.common.utils.SaveUtils;
import cydalin.common.utils.UIUtils;

public class SPUtils {

    private static final String SP_NAME = "config";

    // sp操作
    private static SharedPreferences sp;
    /**
     * The single editor behind every put method except remove; edits staged by one call go out
     * with the next apply or commit on it.
     */
    private static SharedPreferences.Editor editor;

    private static SPUtils mSpUtils;


    /**
     * Opens the preferences through UIUtils.getContext(); sp and editor are set once here and then
     * shared by every later call.
     */
    private SPUtils(Context context) {
        sp = UIUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Double-checked locking: the outer null test skips the lock after the first call, and the
     * inner test stops two threads that both saw null from building two instances.
     */
    public static SPUtils getInstance(Context context) {

        if (mSpUtils == null) {
            synchronized (SPUtils.class) {
                if (mSpUtils == null) {
                    mSpUtils = new SPUtils(context);
                }
            }
        }
        return mSpUtils;

    }


    /**
     * 该方法用于将一个大的List集合按指定大小分成很多个小的List集合
     *
     * @param sourceList 将要分割的源List
     * @param N          分割后每个小的List的大小
     * @param <T>        List中存储的数据类型
     * @return
     */
    public <T> List<List<T>> splitListByLen(List<T> sourceList, int N) {
        //If 传递的参数有一个为null,返回null
        if (sourceList == null || sourceList.size() == 0 || N < 1) {
            // Returns null, not an empty list, for a null or empty source or an N below 1, so
            // callers must check the result.
            return null;
        }
        //创建用于存储分割后的list的集合
        List<List<T>> result = new ArrayList<>();
        final int size = sourceList.size();
        //计算拆分后list的数量
        final int count = (size + N - 1) / N;
        //遍历将原始的sourceList中的元素逐个添加到新创建的list中，完成list的分解
        for (int i = 0; i < count; i++) {
            // Uses ceiling division, then slices. For size 10 and N 3, count is (10+3-1)/3 = 4 and
            // the slices are [0,3), [3,6), [6,9) and [9,10), the last one shorter. Each slice is a
            // subList view over sourceList, so structural changes to the source afterwards
            // invalidate them.
            List<T> subList = sourceList.subList(i * N, ((i + 1) * N > size ? size : N * (i + 1)));
            result.add(subList);
        }
        return result;
    }


    /**
     * 将一个大的集合按传递的长度分割成多个小集合
     *
     * @param sourceList
     * @param num
     * @param <T>
     * @return
     */
    public <T> List<List<T>> splitListEqual(List<T> sourceList, int num) {
        // Only num is checked here. A null sourceList fails at size(), and an empty one gives an
        // empty result because count is 0. Slicing works as in splitListByLen.
        if (num < 1) {
            return null;
        }
        List<List<T>> list = new ArrayList<>();
        final int size = sourceList.size();
        //计算拆分后list的数量
        final int count = (size + num - 1) / num;
        //进行分组
        for (int i = 0; i < count; i++) {
            list.add(sourceList.subList(i * num, ((i + 1) * num > size ? size : num * (i + 1))));
        }
        return list;
    }


    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, Boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // A null key is dropped silently; the other typed put methods pass their key on unchecked.
        if (key == null) {
            return;
        }
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    /**
     * 清除指定key
     *
     * @param key
     */
    public void remove(String key) {
        // Takes a fresh editor from sp.edit() instead of the shared one, so edits pending on the
        // shared editor are not applied by this call.
        sp.edit().remove(key).apply();
    }

    /**
     * 按类型保存数据，自定义对象以JSON形式保存
     *
     * @param key
     * @param object
     */
    public boolean putData(String key, Object object) {
        boolean isPut = false;
        // object must be non-null, since getClass runs outside the try. Dispatch is on the simple
        // class name: Long, Float, Boolean, String and Integer go to native slots, and any other
        // type, Double or Short included, is stored as a Gson JSON string.
        String type = object.getClass().getSimpleName();
        try {
            switch (type) {
                case "Long":
                    editor.putLong(key, (Long) object);
                    isPut = true;
                    break;
                case "Float":
                    editor.putFloat(key, (Float) object);
                    isPut = true;
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) object);
                    isPut = true;
                    break;
                case "String":
                    editor.putString(key, (String) object);
                    isPut = true;
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) object);
                    isPut = true;
                    break;
                default: //自定义对象
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(object);
                    editor.putString(key, jsonStr);
                    isPut = true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply runs even when the switch threw, so it can still flush other pending edits; the
        // return value only says whether this value was staged.
        editor.apply();
        return isPut;
    }

    public Object getData(String key, Object defaultObject) {

        // The default's runtime type picks the reader, so it must match how putData stored the
        // key. For example, a key saved as a String and read with default 5 makes getInt throw
        // ClassCastException, and the method then returns null, not the default.
        String type = defaultObject.getClass().getSimpleName();

        Object res = defaultObject;
        try {
            switch (type) {
                case "Long":
                    res = sp.getLong(key, (Long) defaultObject);
                    break;
                case "Float":
                    res = sp.getFloat(key, (Float) defaultObject);
                    break;
                case "Boolean":
                    res = sp.getBoolean(key, (Boolean) defaultObject);
                    break;
                case "String":
                    res = sp.getString(key, (String) defaultObject);
                    break;
                case "Integer":
                    res = sp.getInt(key, (Integer) defaultObject);
                    break;
                default: //自定义对象
                    Gson gson = new Gson();
                    String jsonStr = sp.getString(key, "");
                    // An absent key reads as "" and leaves res as defaultObject; otherwise Gson
                    // rebuilds an instance of the default's class from the stored JSON.
                    if (!"".equals(jsonStr) && jsonStr.length() > 0) {
                        res = gson.fromJson(jsonStr, defaultObject.getClass());
                    }
                    break;
            }
        } catch (Exception e) {
            res = null;
            e.printStackTrace();
        }

        return res;
    }


    /**
     * 以JSONArray形式保存数据的方法
     *
     * @param key
     * @param objects
     * @param <T>
     * @return
     */
    public <T> boolean putListData(String key, List<T> objects) {
        // Lists for which SaveUtils.isListEmpty is true are rejected before anything is staged or
        // applied.
        if (SaveUtils.isListEmpty(objects)) {
            return false;
        }
        boolean isPut = false;
        try {
            // The first element's type picks the branch for the whole list. A later element of
            // another type fails its cast, or a null first element fails at getClass; the catch
            // then leaves isPut false and nothing is stored under key.
            String type = objects.get(0).getClass().getSimpleName();
            JsonArray mJsonArr = new JsonArray();
            switch (type) {
                case "Long":
                    for (int i = 0; i < objects.size(); i++) {
                        mJsonArr.add((Long) objects.get(i));
                    }
                    isPut = true;
                    break;
                case "Float":
                    for (int i = 0; i < objects.size(); i++) {
                        mJsonArr.add((Float) objects.get(i));
                    }
                    isPut = true;
                    break;
                case "Boolean":
                    for (int i = 0; i < objects.size(); i++) {
                        mJsonArr.add((Boolean) objects.get(i));
                    }
                    isPut = true;
                    break;
                case "String":
                    for (int i = 0; i < objects.size(); i++) {
                        mJsonArr.add((String) objects.get(i));
                    }
                    isPut = true;
                    break;
                case "Integer":
                    for (int i = 0; i < objects.size(); i++) {
                        mJsonArr.add((Integer) objects.get(i));
                    }
                    isPut = true;
                    break;
                default: //自定义对象
                    Gson gson = new Gson();
                    for (int i = 0; i < objects.size(); i++) {
                        mJsonArr.add(gson.toJsonTree(objects.get(i)));
                    }
                    isPut = true;
                    break;
            }
            // Every branch ends in the same JSON array text, so getListData can read any of them
            // back by parsing the array and converting each element to cls.
            editor.putString(key, mJsonArr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return isPut;
    }

    /**
     * 获取List中的值
     */
    public <T> List<T> getListData(String key, Class<T> cls) {
        List<T> mList = new ArrayList<>();
        Gson gson = new Gson();
        String jsonStr = sp.getString(key, "");
        // A missing key yields an empty list, never null. A stored value that is not a JSON array
        // makes getAsJsonArray throw, and nothing here catches it.
        if (!"".equals(jsonStr) && jsonStr.length() > 0) {
            JsonArray array = new JsonParser().parse(jsonStr).getAsJsonArray();
            for (JsonElement elem : array) {
                T value = gson.fromJson(elem, cls);
                mList.add(value);
            }
        }
        return mList;
    }

    /**
     * 以JSONObject形式保存数据的方法
     *
     * @return
     */
    public <K, V> boolean putHashMapData(String key, Map<K, V> datas) {
        boolean isPut = false;
        try {
            Gson gson = new Gson();
            // Stores the whole map as one JSON object. getHashMapData reads it back with String
            // keys, so keys of other types do not come back as their own type.
            String strJson = gson.toJson(datas);
            editor.putString(key, strJson);
            isPut = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return isPut;
    }

    public <V> HashMap<String, V> getHashMapData(String key, Class<V> cls) {
        String strJson = sp.getString(key, "");
        HashMap<String, V> datas = new HashMap<String, V>();
        Gson gson = new Gson();
        // A missing or empty value gives an empty map rather than null.
        if (TextUtils.isEmpty(strJson)) {
            return datas;
        }

        JsonObject json = new JsonParser().parse(strJson).getAsJsonObject();
        Iterator<Map.Entry<String, JsonElement>> iter = json.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, JsonElement> entry = iter.next();
            // Each value is converted on its own to cls, so every value in the stored map must fit
            // that one type.
            datas.put(entry.getKey(), gson.fromJson(entry.getValue(), cls));
        }
        return datas;
    }



    public void writeObject(String key, Object object) {
        try {

            ByteArrayOutputStream bo = new ByteArrayOutputStream();

            ObjectOutputStream os = new ObjectOutputStream(bo);

            // object and everything it references must be Serializable; otherwise the exception is
            // logged and nothing is stored.
            os.writeObject(object);
            String ss = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
            // commit writes synchronously, unlike the apply calls elsewhere, and it also writes
            // anything still pending on the shared editor.
            editor.putString(key, ss).commit();
        } catch (Exception e) {
            KLog.e("test", "saveObject error", e);
        }

    }

    /**
     * Reverses writeObject: Base64-decode, then deserialize. Any failure, including a class that
     * cannot be found, is logged and returns null, the same result as a missing key.
     */
    public Object readObject(String key) {
        try {
            String ss = sp.getString(key, null);
            if (TextUtils.isEmpty(ss)) {
                return null;
            }

            //读取字节
            byte[] base64 = Base64.decode(ss, Base64.DEFAULT);


            ByteArrayInputStream bi = new ByteArrayInputStream(base64);

            ObjectInputStream is = new ObjectInputStream(bi);
            //读取对象
            return is.readObject();

        } catch (Exception e) {
            KLog.e("test", "readObject error", e);
            return null;
        }

    }


}
