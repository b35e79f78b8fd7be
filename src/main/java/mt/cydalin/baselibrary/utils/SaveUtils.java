/*
 * Wraps one private SharedPreferences file named "config" behind a lazily created singleton. It
 * stores primitives natively, objects, lists and maps as Gson JSON strings, and Serializable
 * objects as Base64 text. The constructor fills the static sp and editor that every read and write
 * uses, so getInstance must run before any accessor (each static helper calls it with
 * UIUtils.getContext()). Writes go through the one shared editor and are flushed with apply,
 * except writeObject, which uses commit. Readers must be paired with their writer on the same key
 * (putData/getData, putListData/getListData, putHashMapData/getHashMapData), because each reader
 * expects its writer's format.
 */
package mt.cydalin.baselibrary.utils;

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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mt.cydalin.baselibrary.utils.klog.KLog;

public class SaveUtils {
    /**
     * Filled by the constructor and shared by all calls; stays null until getInstance has run
     * once.
     */
    private static SharedPreferences sp;
    /**
     * Single editor reused by every put method; each apply or commit on it also flushes any other
     * edits still pending on it.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Application context captured on first creation; the instance helpers such as getGuideStore
     * pass it back to getInstance.
     */
    private Context context;
    private static final String SP_NAME = "config";
    private static SaveUtils mSaveUtils;

    /**
     * Keeps only the application context, so the Activity or Service passed in is not retained by
     * the singleton.
     */
    private SaveUtils(Context context) {
        this.context = context.getApplicationContext();
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Double-checked creation: the unlocked null test skips locking once the instance exists, and
     * the locked test stops two threads from both constructing it. Only the first call's context
     * is used; later contexts are ignored.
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
     * Cuts list into consecutive chunks of len items, with the last one shorter. count is the
     * ceiling of size/len: size 10, len 3 gives (10+2)/3 = 4 chunks covering [0,3), [3,6), [6,9)
     * and [9,10). Chunks are subList views backed by list, so structural changes to list
     * afterwards invalidate them. Returns null for a null or empty list or for len below 1.
     */
    public <T> List<List<T>> splitListByLen(List<T> list, int len) {
        if (list == null || list.size() == 0 || len < 1) {
            return null;
        }

        List<List<T>> result = new ArrayList<>();

        int size = list.size();
        int count = (size + len - 1) / len;

        for (int i = 0; i < count; i++) {
            // The end index is clamped to size so the last chunk does not run past the list.
            List<T> subList = list.subList(i * len, ((i + 1) * len > size ? size : len * (i + 1)));
            result.add(subList);
        }
        return result;
    }

    /**
     * Same chunking as splitListByLen, but only len below 1 returns null; an empty list gives an
     * empty result because count is 0.
     */
    public <T> List<List<T>> splitListEqual(List<T> list, int len) {
        if (len < 1) {
            return null;
        }

        List<List<T>> result = new ArrayList<>();

        int size = list.size();
        int count = (size + len - 1) / len;

        for (int i = 0; i < count; i++) {
            List<T> subList = list.subList(i * len, ((i + 1) * len > size ? size : len * (i + 1)));
            result.add(subList);
        }
        return result;

    }


    /**
     * apply updates the in-memory preferences at once, so getBoolean sees the value immediately,
     * while the disk write happens later.
     */
    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, Boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // A null key is ignored here without writing anything, unlike the other put methods.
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

    public void putFloat(String key, Float value) {
        editor.putFloat(key, value);
        editor.apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public Float getFloat(String key, Float defValue) {
        return sp.getFloat(key, defValue);
    }

    /**
     * Returns every entry in the "config" file as stored, including the JSON and Base64 strings
     * written by the object methods.
     */
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    /**
     * Uses a fresh editor rather than the shared one, so edits pending on the shared editor are
     * not flushed by this call.
     */
    public void remove(String key) {
        sp.edit().remove(key).apply();
    }


    // 以下是进行任意对象类型的存储和解析
    // 解析类型请从 List HashMap中选择
    /**
     * 保存数据,不可以保存List HashMap
     *
     * @param key 文件中 key值
     * @param obj 保存的对象
     * @return 是否保存成功
     */
    public boolean putData(String key, Object obj) {
        // Dispatch is on the runtime class's simple name: the five boxed types map to native
        // preference types, and anything else becomes a Gson JSON string.
        String simpleName = obj.getClass().getSimpleName();
        boolean result = false;
        try {
            switch (simpleName) {
                case "String":
                    editor.putString(key, (String) obj);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) obj);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) obj);
                    break;
                case "Long":
                    editor.putLong(key, (Long) obj);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) obj);
                    break;
                // Any other type is stored as its Gson JSON string; getData decodes it back using
                // the class of the default value passed there.
                default:
                    Gson gson = new Gson();
                    String json = gson.toJson(obj);
                    editor.putString(key, json);
                    break;
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }


    /**
     * 获取数据
     *
     * @param key 文件中 key值
     * @param obj 要获取的对象类型(不是List)    String b; sp.getData("b", b);
     * @return 特定对象
     */
    public Object getData(String key, Object obj) {
        // obj is both the default value and the type selector: getData("k", 0L) reads a long and
        // getData("k", "") reads a string. A value must be read with the same type it was written
        // with.
        String simpleName = obj.getClass().getSimpleName();
        try {
            switch (simpleName) {
                case "String":
                    obj = sp.getString(key, (String) obj);
                    break;
                case "Boolean":
                    obj = sp.getBoolean(key, (Boolean) obj);
                    break;
                case "Float":
                    obj = sp.getFloat(key, (Float) obj);
                    break;
                case "Long":
                    obj = sp.getLong(key, (Long) obj);
                    break;
                case "Integer":
                    obj = sp.getInt(key, (Integer) obj);
                    break;
                default:
                    Gson gson = new Gson();
                    // A missing key or empty string keeps obj, the default, unchanged; otherwise
                    // the JSON is decoded into obj's runtime class.
                    String json = sp.getString(key, "");
                    if (!json.equals("") && json.length() > 0) {
                        obj = gson.fromJson(json, obj.getClass());
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as a key stored under another type (SharedPreferences throws
            // ClassCastException), returns null rather than the default.
            obj = null;
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 保存List对象
     *
     * @param key 文件中 key值
     * @param obj 保存的List
     * @return 是否保存成功
     */
    public <T> boolean putListData(String key, List<T> obj) {
        // A null or empty list returns false without writing, so any existing value under key
        // stays.
        if (isListEmpty(obj)) {
            return false;
        }
        boolean result = false;
        try {
            // The element type is taken from the first element only; a later element of another
            // type fails its cast, which is caught and makes the method return false.
            String simpleName = obj.get(0).getClass().getSimpleName();
            JsonArray objects = new JsonArray();
            switch (simpleName) {
                case "String":
                    for (int j = 0; j < obj.size(); j++) {
                        objects.add((String) obj.get(j));
                    }
                    break;
                case "Boolean":
                    for (int j = 0; j < obj.size(); j++) {
                        objects.add((Boolean) obj.get(j));
                    }
                    break;
                case "Float":
                    for (int j = 0; j < obj.size(); j++) {
                        objects.add((Float) obj.get(j));
                    }
                    break;
                case "Long":
                    for (int j = 0; j < obj.size(); j++) {
                        objects.add((Long) obj.get(j));
                    }
                    break;
                case "Integer":
                    for (int j = 0; j < obj.size(); j++) {
                        objects.add((Integer) obj.get(j));
                    }
                    break;
                // Other element types become one JSON tree per element, so getListData can decode
                // each element with the element class.
                default:
                    Gson gson = new Gson();
                    for (int j = 0; j < obj.size(); j++) {
                        JsonElement jsonElements = gson.toJsonTree(obj.get(j));
                        objects.add(jsonElements);
                    }
                    break;
            }
            // Stored as a JSON array string, for example [1,2,3] for a List of Integer.
            editor.putString(key, objects.toString());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }

    /**
     * A list of size zero counts as empty, the same as null.
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }

    /**
     * 获取List对象
     *
     * @param key 文件中 key值
     * @param c   要获取的对象类型
     * @return 对象集合
     */
    public <T> List<T> getListData(String key, Class<T> c) {
        // Returns an empty list, never null, when the key is absent or empty. Each array element
        // is decoded separately into c, so c is the element class and not a List type.
        List<T> data = new ArrayList<>();
        String json = sp.getString(key, "");
        if (!json.equals("") && json.length() > 0) {
            Gson gson = new Gson();
            // Parsing throws if the stored string is not a JSON array, for example a value written
            // by putData; that exception is not caught here.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement jsonElement : array) {
                data.add(gson.fromJson(jsonElement, c));
            }
        }
        return data;
    }

    /**
     * 存储hashmap
     *
     * @param key 存储的key
     * @param obj 要存储的map
     * @param <K> key类型
     * @param <V> value 类型
     * @return 是否成功
     */
    public <K, V> boolean putHashMapData(String key, Map<K, V> obj) {
        // The whole map is serialized with Gson, and keys become JSON member names, so a key 1 is
        // stored as "1" and comes back from getHashMapData as the String key "1".
        boolean result = false;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(obj);
            editor.putString(key, json);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }

    /**
     * 获取hashmap
     *
     * @param key sp中key
     * @param c   要获取的对象类型
     * @param <V> 对象类型
     * @return 对象map
     */
    public <V> HashMap<String, V> getHashMapData(String key, Class<V> c) {
        // Returns an empty map when nothing is stored. Keys are always String because they are
        // read from JSON object member names; each value is decoded into c.
        String json = sp.getString(key, "");
        HashMap<String, V> map = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(json)) {
            JsonObject asJsonObject = new JsonParser().parse(json).getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = asJsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                V v = gson.fromJson(entry.getValue(), c);
                map.put(entry.getKey(), v);
            }
        }
        return map;
    }

    /**
     * Stores an object as Base64 text of its Java serialization bytes. Unlike the other writers it
     * commits synchronously, so the value is on disk when this returns. An object that cannot be
     * serialized is only logged, and nothing is stored.
     */
    public void writeObject(String key, Object object) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);

            String ciphertext = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            editor.putString(key, ciphertext).commit();
        } catch (Exception e) {
            KLog.e("test", "saveObject error", e);
        }
    }

    /**
     * Reverses writeObject. It returns null for a missing or empty key and also for any decode or
     * deserialization failure, so a null result cannot tell an absent value from a broken one.
     */
    public Object readObject(String key) {
        try {
            String result = sp.getString(key, null);
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            byte[] ciphertext = Base64.decode(result, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(ciphertext);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            Object object = objectInputStream.readObject();
            return object;
        } catch (Exception e) {
            KLog.e("test", "readObject error", e);
            return null;
        }
    }

    /**
     * 获取应用商店弹窗到达引导页的时机
     */
    public long getGuideStore() {
        // getInstance returns this same singleton here because it already exists; 0 means no time
        // was recorded.
        return SaveUtils.getInstance(context).getLong("avaliable_store_guide", 0);
    }

    public void setGuideStore(long currentTimeMillis) {
        SaveUtils.getInstance(context).putLong("avaliable_store_guide", currentTimeMillis);
    }

    /**
     * 获取应用商店弹窗到达选择页的时机
     */
    public long getSelectStore() {
        return SaveUtils.getInstance(context).getLong("avaliable_store_select", 0);
    }

    public void setSelectStore(long currentTimeMillis) {
        SaveUtils.getInstance(context).putLong("avaliable_store_select", currentTimeMillis);
    }

    /**
     * 获取应用商店弹窗点击开始的时机
     */
    public long getStartStore() {
        return SaveUtils.getInstance(context).getLong("avaliable_store_start", 0);
    }

    public void setStartStore(long currentTimeMillis) {
        SaveUtils.getInstance(context).putLong("avaliable_store_start", currentTimeMillis);
    }

    //保存解析状态登录状态
    public static boolean saveParseProgress(boolean login) throws IOException {
        // The content is two lines: the boolean as text, then the phone number from SPUtils, for
        // example "true\n" followed by the number.
        String loginStatus = login + "\n" + new SPUtils(UIUtils.getContext()).getPhoneNumber();
        File file = new File(FileUtils.getStorageLogDir(), "iOSBackup.txt");
        // Opens without append, so each call replaces the previous file. Open and write errors
        // propagate as IOException and only a close error is caught, so a normal return is always
        // true.
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(loginStatus.getBytes());
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    //获取试用状态
    public static boolean getIsTry() {
        // Defaults to true when never set, unlike most flags here, which default to false.
        return SaveUtils.getInstance(UIUtils.getContext()).getBoolean("is_wutsapper_try", true);
    }

    //保存试用或者购买状态
    public static void setIsTry(boolean isTry) {
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("is_wutsapper_try", isTry);
    }

    //保存传输状态,是否成功
    public static void saveTransStatus(boolean isSuccess) {
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("trans_status_success", isSuccess);
    }

    //获取传输状态,是否成功
    public static boolean getIsTransSuccess() {
        return SaveUtils.getInstance(UIUtils.getContext()).getBoolean("trans_status_success", false);
    }

    //保存当前的请求路径
    public static void saveWutsFilePath(String filePath) {
        // Each path setter logs the value through KLog.e before storing it.
        KLog.e("saveWutsFilePath", "saveWutsFilePath: " + filePath);
        SaveUtils.getInstance(UIUtils.getContext()).putString("crypt_path", filePath);
    }

    //读取路径
    public static String getWutsFilePath() {
        // An empty string means no path was saved.
        return SaveUtils.getInstance(UIUtils.getContext()).getString("crypt_path","");

    }

    //保存当前的请求路径
    public static void saveWutsFileRootPath(String cryptRootPath) {
        KLog.e("saveWutsFileRootPath", "saveWutsFileRootPath: " + cryptRootPath);
        SaveUtils.getInstance(UIUtils.getContext()).putString("crypt_root_path", cryptRootPath);
    }

    public static String getWutsFileRootPath() {
        return SaveUtils.getInstance(UIUtils.getContext()).getString("crypt_root_path","");
    }
    //是否是crypt12数据库
    public static void  setIsCrypt12(boolean isCrypt12){
        KLog.e("setIsCrypt12", "setIsCrypt12: "+isCrypt12);
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("is_crypt12",isCrypt12);
    }

    public static boolean getIsCrypt12(){
        // Reads false until setIsCrypt12 has stored a value.
        return SaveUtils.getInstance(UIUtils.getContext()).getBoolean("is_crypt12",false);
    }

    //保存 msgstore 数据库路径
    public static void saveMsgStoreDbPath(String msgStoreDbPath){
        KLog.e("saveMsgStoreDbPath", "saveMsgStoreDbPath: "+msgStoreDbPath);
        SaveUtils.getInstance(UIUtils.getContext()).putString("msg_store_db",msgStoreDbPath);
    }
    public static String getMsgStoreDbPath(){
       return SaveUtils.getInstance(UIUtils.getContext()).getString("msg_store_db","");
    }
    public static void saveWssAppDbPath(String  wssAppDbPath){
        KLog.e("saveWssAppDbPath", "saveWssAppDbPath: "+wssAppDbPath);
        SaveUtils.getInstance(UIUtils.getContext()).putString("wss_app_db",wssAppDbPath);
    }

    public static String getWssAppDbPath(){
        return SaveUtils.getInstance(UIUtils.getContext()).getString("wss_app_db","");
    }

    public static boolean getIsWsidUserHasOrder(){
        return SaveUtils.getInstance(UIUtils.getContext()).getBoolean("is_user_has_order",false);
    }

    public static void setIsWsidUserHasOrder(boolean isHasOrder){
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("is_user_has_order",isHasOrder);
    }

    //传输是否成功以及失败信息
    public static void saveTransResult(boolean isSuccess,String failureMessage){
        // Joined as "isSuccess,message", for example "false,timeout"; a null message is appended
        // as the text null. readTransResult returns this raw string, or "-1" when nothing was
        // saved.
        String result = isSuccess + ","+ failureMessage;
        SaveUtils.getInstance(UIUtils.getContext()).putString("transfer_result",result);
    }

    public static String readTransResult(){
        return SaveUtils.getInstance(UIUtils.getContext()).getString("transfer_result","-1");
    }

    //保存当前的设备版本 ios还是 android
    public static void saveDeviceVersion (int version){
        // Stored as a plain int; getDeviceVersion returns 0 when nothing was saved.
        SaveUtils.getInstance(UIUtils.getContext()).putInt("device_version",version);
    }

    public static int getDeviceVersion(){
        return SaveUtils.getInstance(UIUtils.getContext()).getInt("device_version",0);
    }
    public static void setIsConnected(boolean isConnected){
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("device_is_connect",isConnected);
    }
    public static boolean getIsConnected(){
       return  SaveUtils.getInstance(UIUtils.getContext()).getBoolean("device_is_connect",false);
    }

    //清除缓存的时间
    public static void setStartClearTime(long startClearTime){
        SaveUtils.getInstance(UIUtils.getContext()).putLong("start_clear_time",startClearTime);
    }

    public static long getStartClearTime(){
        // All the timestamp getters return 0 when no time was stored.
        return SaveUtils.getInstance(UIUtils.getContext()).getLong("start_clear_time",0);
    }
    //传输时间
    public static void setStartTransTime(long startTransTime){
        SaveUtils.getInstance(UIUtils.getContext()).putLong("start_trans_time",startTransTime);
    }
    public static long getStartTransTime(){
        return SaveUtils.getInstance(UIUtils.getContext()).getLong("start_trans_time",0);
    }
    //解析时间
    public static void setStartParseTime(long startParseTime){
        SaveUtils.getInstance(UIUtils.getContext()).putLong("start_parse_time",startParseTime);
    }
    public static long getStartParseTime(){
        return SaveUtils.getInstance(UIUtils.getContext()).getLong("start_parse_time",0);
    }

    //保存app流程方向
    public static void setIsToIos(boolean isToIos){
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("app_is_running_to_ios",isToIos);
    }

    public static boolean isToIos(){
       // Defaults to true when never set.
       return  SaveUtils.getInstance(UIUtils.getContext()).getBoolean("app_is_running_to_ios",true);
    }

    /**
     * 保存第一步加载 crypt的时候的路径
     */
    public static void setToIosStepFirstPath(String path){
        SaveUtils.getInstance(UIUtils.getContext()).putString("to_ios_transfer_data_path",path);
    }

    public static  String getToIosStepFirstPath(){
        return SaveUtils.getInstance(UIUtils.getContext()).getString("to_ios_transfer_data_path","");
    }
    public static  void setToIosStepFirstPathIsTry(boolean isTry){
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("to_ios_transfer_data_path_is_try",isTry);
    }
    public static  Boolean isToIosStepFirstPathTry(){
        // Also defaults to true when never set.
        return SaveUtils.getInstance(UIUtils.getContext()).getBoolean("to_ios_transfer_data_path_is_try",true);
    }

    //保存 iOS 备份路径
    public static void saveToAndroidIosBackupPath(String backupPath){
        KLog.e("saveToAndroidIosBackupPath", "ios backup: "+backupPath );
        SaveUtils.getInstance(UIUtils.getContext()).putString("to_android_ios_path",backupPath);
    }

    //获取 iOS 备份路径
    public static String getToAndroidIosBackupPath(){
       return SaveUtils.getInstance(UIUtils.getContext()).getString("to_android_ios_path","");
    }

    //保存是否有存储权限
    public static void saveHasStoragePermission(boolean isSuccess) {
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("has_storage_permission", isSuccess);
    }

    //获取是否有存储权限
    public static Boolean hasStoragePermission() {
        return SaveUtils.getInstance(UIUtils.getContext()).getBoolean("has_storage_permission", false);
    }

    /**
     * 保存当前的 path 是否是内部存储路径
     */

    public static void saveIsStoragePath(boolean isStoragePath){
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("is_storage_path", isStoragePath);
    }
    /**
     * 读取当前的 path 是否是内部存储路径
     */
    public static Boolean isStoragePath(){
        // Defaults to false, so an unset value reads as not a storage path.
        return SaveUtils.getInstance(UIUtils.getContext()).getBoolean("is_storage_path",false);
    }

    /**
     * Wutsapper 将 whatsapp 加密的时候的时间
     */
    public static void setWhatsAppCryptTime(long time){
        SaveUtils.getInstance(UIUtils.getContext()).putLong("whatsapp_crypt_time", time);
    }

    public static long getWhatsAppCryptTime(){
        return SaveUtils.getInstance(UIUtils.getContext()).getLong("whatsapp_crypt_time", 0);
    }

    /**
     * 存储wutsapper结果页面的两种状态，第二步是否完成 第三步是否完成
     */
    public static void saveIsTransFinishStep2(boolean isTransFinishStep2){
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("trans_step_2", isTransFinishStep2);
    }

    //获取第二步是否完成
    public static Boolean isTransFinishStep2() {
        return SaveUtils.getInstance(UIUtils.getContext()).getBoolean("trans_step_2", false);
    }

    //存储wutsapper结果页面的两种状态，第二步是否完成 第三步是否完成
    public static void saveIsTransFinishStep3(boolean isTransFinishStep3){
        SaveUtils.getInstance(UIUtils.getContext()).putBoolean("trans_step_3", isTransFinishStep3);
    }

    //获取第三步是否完成
    public static Boolean isTransFinishStep3() {
        // The step flags default to false, so an unset step reads as not finished.
        return SaveUtils.getInstance(UIUtils.getContext()).getBoolean("trans_step_3", false);
    }

}
