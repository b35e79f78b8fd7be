/*
 * Wraps one private SharedPreferences file named "config" in a process-wide singleton. It stores
 * primitives, Gson JSON (single objects, lists, string-keyed maps) and Base64-encoded
 * Java-serialized objects under string keys. All setters go through one static Editor created with
 * the singleton. Most setters finish with apply, which writes in the background, while writeObject
 * uses commit, which blocks until the data is written. Typed getters take a default that is
 * returned when the key is absent. Static helpers at the end read and write specific app flags
 * through getInstance(UIUtils.getContext()), and savePayStatus writes a text file on external
 * storage instead of preferences.
 */
package cydalin.common.utils;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import cydalin.common.klog.KLog;

/**
 * setting数据存储管理模块
 */

public class SaveUtils {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SaveUtils mSaveUtils;
    private Context context;
    /**
     * Static but assigned in the constructor, which runs once, so every call uses the same
     * preferences object.
     */
    private static SharedPreferences sp;
    /**
     * One shared editor: puts from different methods accumulate in it until the next apply or
     * commit writes them together.
     */
    private static SharedPreferences.Editor editor;
    private static final String SP_NAME = "config";

    private SaveUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();

    }

    /**
     * 单例的获取对象
     */
    public static SaveUtils getInstance(Context context) {
        // Only the context passed on the very first call is kept; later arguments are ignored.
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
     * @param list  总的数据源
     * @param count 分割的个数
     * @param <T>   泛型
     */
    public <T> List<List<T>> splitListByLen(List<T> list, final int count) {

        // Cuts the list into consecutive chunks of count items, with the last chunk holding the
        // remainder. Null or empty lists, and count below 1, give null.
        if (null == list || list.size() == 0 || count < 1)
            return null;
        List<List<T>> result = new ArrayList<>();
        int size = list.size();
        // Ceiling division: size 10 and count 3 give (10+2)/3 = 4 chunks, namely [0,3), [3,6),
        // [6,9) and [9,10).
        int countNum = (size + count - 1) / count;           //计算数组的个数
        for (int i = 0; i < countNum; i++) {
            int index = i * count;
            int toIndex = index + count;
            if (toIndex > size) {
                toIndex = size;
            }
            // subList returns a view, so the chunks reflect the source list and become invalid if
            // that list is structurally modified.
            List<T> cutList = list.subList(index, toIndex);
            result.add(cutList);
        }
        return result;

    }


    /**
     * Same chunking as splitListByLen, but an empty list gives an empty result instead of null,
     * and only count below 1 returns null.
     */
    public <T> List<List<T>> splitListEqual(List<T> list, final int COUNT) {
        if (COUNT < 1)
            return null;
        List<List<T>> LIST = new ArrayList<>();
        int size = list.size();
        int count = (size + COUNT - 1) / COUNT;

        for (int i = 0; i < count; i++) {
            int index = i * COUNT;
            int toIndex = index + COUNT;
            if (toIndex > size) {
                toIndex = size;
            }
            List<T> cutList = list.subList(index, toIndex);
            LIST.add(cutList);
        }
        return LIST;
    }

    // --------------------------------------- 基本数据类型 [F]-------------------------------------------

    public void putBoolean(String key, Boolean value) {
        // Writes go through the shared editor, and apply updates memory at once and persists in
        // the background, so a read straight after already sees the new value.
        editor.putBoolean(key, value);
        editor.apply();

    }

    public boolean getBoolean(String key, Boolean defvalue) {

        return sp.getBoolean(key, defvalue);
    }

    public void putString(String key, String value) {
        // A null key is skipped rather than stored.
        if (key == null) {
            return;
        }
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defvalor) {

        return sp.getString(key, defvalor);
    }

    public void putInt(String key, int value) {

        editor.putInt(key, value);

        editor.apply();
    }

    public int getInt(String key, int defvalue) {
        return sp.getInt(key, defvalue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.apply();

    }

    public long getLong(String key, long defvalue) {

        return sp.getLong(key, defvalue);
    }

    public Map<String, ?> getAll() {

        return sp.getAll();

    }


    public void remove(String key) {

        // Uses a fresh editor instead of the shared one, so only this removal is applied here.
        sp.edit().remove(key).apply();

    }

//     --------------------------------------- 基本数据类型 [T]-------------------------------------------

    /**
     * 存储一个对象
     */
    public boolean putData(String key, Object object) {
        // The runtime simple class name picks the editor method. Any other type, including Double,
        // is stored as a Gson JSON string; for example, 1.5 becomes "1.5".
        String type = object.getClass().getSimpleName();
        boolean flag = false;
        try {

            switch (type) {
                case "String":
                    editor.putString(key, (String) object);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) object);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) object);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) object);
                    break;
                case "Long":
                    editor.putLong(key, (Long) object);
                    break;
                default:
                    // 可以序列化的实体类
                    Gson gson = new Gson();
                    String json = gson.toJson(object);

                    editor.putString(key, json);
                    break;

            }
            // flag is true only if the switch finished. The apply below runs either way and also
            // writes anything already pending in the shared editor.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        editor.apply();

        return flag;
    }

    /**
     * 查找某个key值已经存在的数据
     * [可以存储int Integer Long Float Double boolean Boolean 类型]
     */
    @SuppressWarnings("unchecked")
    public Object getData(String key, Object object) {
        // The default's class chooses the getter and also serves as the fallback value; for
        // example, getData("n", 0) reads an int.
        String type = object.getClass().getSimpleName();

        try {
            switch (type) {
                case "String":
                    object = sp.getString(key, (String) object);
                    break;
                case "Integer":
                    object = sp.getInt(key, (Integer) object);
                    break;
                case "Boolean":
                    object = sp.getBoolean(key, (Boolean) object);
                    break;
                case "Float":
                    object = sp.getFloat(key, (Float) object);
                    break;
                case "Long":
                    object = sp.getLong(key, (Long) object);
                    break;

                default:
                    // 可以序列化的实体类
                    Gson gson = new Gson();
                    // Other types read a JSON string and decode it into the default's class; if
                    // nothing is stored, the default itself is returned.
                    String json = sp.getString(key, "");


                    if (!"".equals(json) && json.length() > 0) {
                        object = gson.fromJson(json, object.getClass());
                    }

                    break;

            }
        } catch (Exception e) {
            // Any failure returns null instead of the default. Examples are a key holding a
            // different type than the default (ClassCastException from the getter) or malformed
            // JSON.
            object = null;
            e.printStackTrace();
        }

        return object;
    }


    /**
     * 存储一个列表
     */
    public <T> boolean putListData(String key, List<T> datas) {
        boolean flag = false;
        // Null or empty lists return false and change nothing.
        if (isListEmpty(datas)) {
            return flag;
        }

        try {

            // The first element's class decides how every element is cast. A list mixing types
            // throws ClassCastException, which is caught, and nothing is stored under the key.
            String type = datas.get(0).getClass().getSimpleName();

            JsonArray jsonarray = new JsonArray();
            switch (type) {
                case "String":
                    for (int i = 0; i < datas.size(); i++) {

                        jsonarray.add((String) datas.get(i));
                    }

                    break;
                case "Float":
                    for (int i = 0; i < datas.size(); i++) {

                        jsonarray.add((Float) datas.get(i));
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < datas.size(); i++) {

                        jsonarray.add((Integer) datas.get(i));
                    }
                    break;
                case "Long":
                    for (int i = 0; i < datas.size(); i++) {

                        jsonarray.add((Long) datas.get(i));
                    }
                    break;

                case "Boolean":
                    for (int i = 0; i < datas.size(); i++) {

                        jsonarray.add((Boolean) datas.get(i));
                    }
                    break;
                // Other element types are converted to JSON trees, so a list of beans is stored as
                // an array of objects.
                default:

                    Gson gson = new Gson();

                    for (int i = 0; i < datas.size(); i++) {

                        JsonElement element = gson.toJsonTree(datas.get(i));
                        jsonarray.add(element);
                    }
                    break;

            }
            // The whole list is saved as one JSON array string; for example, two strings are
            // stored as ["a","b"].
            editor.putString(key, jsonarray.toString());
            flag = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return flag;
    }

    /**
     * 列表数据是否为空
     */
    public static boolean isListEmpty(List<?> datas) {
        boolean flag = false;
        if (datas == null || datas.size() <= 0) {
            flag = true;
        }

        return flag;
    }

    /**
     * 查找某个key值已经存在的列表数据
     * [可以存储int Integer Long Float Double boolean Boolean String Object类型]
     */
    public <T> List<T> getListData(String key, Class<T> cls) {
        // An absent or empty key gives an empty list rather than null. Each element is decoded
        // into cls by Gson, so lists written by putListData read back as long as cls matches the
        // stored shape.
        List<T> datas = new ArrayList<>();

        String json = sp.getString(key, "");

        if (!"".equals(json) && json.length() > 0) {

            Gson gson = new Gson();

            // A stored value that is not a JSON array makes getAsJsonArray throw, and the
            // exception reaches the caller.
            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();

            for (JsonElement jsonElement : jsonArray) {

                datas.add(gson.fromJson(jsonElement, cls));
            }
        }

        return datas;
    }

    //  自定义 [s]============================================================================================

    /**
     * 存储Hashmap(<String,bean>形式)
     */
    public <K, V> boolean putHashMapData(String key, Map<K, V> datas) {
        boolean flag = false;
        try {
            Gson gson = new Gson();
            // The map becomes a JSON object whose keys are JSON strings, which is why
            // getHashMapData reads them back as String.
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
     * 查找某个key值已经存在的Hashmap
     */
    public <V> HashMap<String, V> getHashMapData(String key, Class<V> cls) {
        String json = sp.getString(key, "");
        HashMap<String, V> datas = new HashMap<>();
        Gson gson = new Gson();
        // Each entry's value is decoded into cls. An absent key yields an empty map, and a stored
        // value that is not a JSON object throws to the caller.
        if (!TextUtils.isEmpty(json)) {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            Iterator<Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
            for (; iterator.hasNext(); ) {
                Entry<String, JsonElement> map = iterator.next();
                datas.put(map.getKey(), gson.fromJson(map.getValue(), cls));
            }
        }


        return datas;
    }



    public void writeObject(String key, Object object) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Uses Java serialization, then Base64 text so the bytes fit in a string preference.
            // The object graph must be Serializable, otherwise the error is only logged.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // commit writes synchronously on the calling thread, unlike the apply used elsewhere.
            editor.putString(key, objectVal).commit();
        } catch (Exception e) {
            KLog.e("test", "saveObject error", e);
        }
    }


    public Object readObject(String key) {
        try {
            String objectVal = sp.getString(key, null);
            // Absent or empty values, and any decode or deserialization failure, return null.
            if (TextUtils.isEmpty(objectVal)) {
                return null;
            }
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object obj = ois.readObject();
            return obj;
        } catch (Exception e) {
            KLog.e("test", "readObject error", e);
        }
        return null;
    }

    public static boolean savePayStatus(boolean isPay) {
        try {
            // Writes "true" or "false" as text, replacing the file's content. The directories are
            // not created here, so if they are missing the FileOutputStream constructor throws and
            // the method returns false.
            String data = isPay + "";
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobileTrans/", "whutsapper_log/" + "iOSBackup.txt");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            KLog.e("savePayStatus", "savePayStatus: "+e.getLocalizedMessage() );
            return false;
        }

    }

    /**
     * 获取是否试用
     */
    public static boolean getIsTry() {
        // Defaults to true when the flag has never been stored.
        return getInstance(UIUtils.getContext()).getBoolean("is_wutsapper_try", true);
    }

    public static void setIsTry(boolean isTry) {
        getInstance(UIUtils.getContext()).putBoolean("is_wutsapper_try", isTry);
    }

    public static void saveIsBuySku(boolean i) {
        getInstance(UIUtils.getContext()).putBoolean("is_buy_some_sku", i);
    }

    /**
     * 获取是否购买了SKU
     */
    public static Boolean isBuySku() {

        // This and the following flag getters default to false when the flag is unset.
        return getInstance(UIUtils.getContext()).getBoolean("is_buy_some_sku", false);
    }

    public static void saveIsTransBusiness(boolean i) {
        getInstance(UIUtils.getContext()).putBoolean("trans_whatsapp_type", i);
    }

    /**
     * 获取传输的WhatsApp是否为Business版
     */
    public static Boolean isTransBusiness() {

        return getInstance(UIUtils.getContext()).getBoolean("trans_whatsapp_type", false);
    }

    /**
     * 保存是否是 transfer to iphone
     * */
    public static void saveIsTransferiPhone(boolean b) {
        getInstance(UIUtils.getContext()).putBoolean("is_transfer_iphone", b);
    }

    /**
     * 获取是否是 transfer to iphone
     */
    public static Boolean isTransferiPhone() {

        return getInstance(UIUtils.getContext()).getBoolean("is_transfer_iphone", false);
    }

    public static Boolean isStoragePath(){
        return SaveUtils.getInstance(UIUtils.getContext()).getBoolean("is_storage_path",false);
    }
}
