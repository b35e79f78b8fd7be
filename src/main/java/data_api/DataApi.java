/*
 * Validates caller input, builds records from a shared set of base-information fields and queues
 * them as JSON strings for a background worker. data_init checks that the root directory is
 * writable, resets Cache, Config and BaseInfo, seeds the process-level fields, opens the log and
 * starts a BackRun thread. data_base_info, or its space-separated variant data_base_info2, then
 * fills the remaining base fields and queues an INIT_EVENT record. The event, screen, count,
 * err_trace and experience methods run the same guard sequence, copy all base fields into a fresh
 * map, add their own fields and an ostime, and hand the serialized map to Cache.put. Most methods
 * report failure through the returned code and turn any caught exception into DATA_ERR.
 */
package data_api;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
本sdk最外层接口，供外部调用
*/
public class DataApi
{
    /*
    错误码
    */
    public static int DATA_SUCESS = 0;      //成功
      
    /**
     * Codes in the 1xx range describe initialization or caller-input problems, 2xx describe
     * runtime conditions such as readiness, a full cache or a disabled switch, and 301 is the
     * catch-all that every data method returns from its exception handler.
     */
    public static int DATA_RE_INIT = 101;    //重复初始化
    public static int DATA_LACK_INFO = 103; //缺少字段信息
    public static int DATA_INVALID_SEG = 104;//非法字段
    public static int DATA_NEED_INIT = 105; //未初始化
    public static int DATA_NEED_BASE_INFO = 106;//未设置基本信息
    public static int DATA_BASE_EXT = 107;  //基本数据设置不正确(拓展字段没设成功)

    public static int DATA_THREAD = 201;    //线程内部错误
    public static int DATA_MEM = 202;       //内存错误

    public static int DATA_FILE= 203;       //文件创建错误
    public static int DATA_SERVER_RET = 204;//返回错误码，服务段出问题了
    public static int DATA_NET = 205;       //网络请求错误
    public static int DATA_ANA_CNF = 206;   //配置中心返回数据 异常
    public static int DATA_NOT_READY=207;   //后台任务还未就绪
    public static int DATA_FULL = 208;      //缓冲区满了
    public static int DATA_OFF = 209;       //开关没有打开
    public static int DATA_EXCEPT = 210;    //其他异常
    public static int DATA_ERR = 301;       //运行时异常(没有抛出的运行时异常都归为这一类)



    /**
     * Returned only by data_init, when the root path is shorter than three characters or the probe
     * file in it cannot be read and written.
     */
    public static int DATA_DIR = 102;       //根目录不可用

    /**
     * Inclusive upper bound checked through chk_len for the tid, version, language, category and
     * similar short fields; labels, stacks and properties use 2048 instead.
     */
    private static int MAX_PARAM_LEN = 64;              //公共字段的最大长度
    /**
     * Used as the sign that base information has been supplied. data_init sets six keys and
     * data_base_info adds twelve or thirteen more, so, if each distinct key counts once, the
     * threshold is passed only after data_base_info succeeds.
     */
    private static int MIN_BASE_INFO_NUM = 14;          //基本信息字段的最少个数


    
    /**
     * Appends a fixed prefix and the number, e.g. i=5 turns ret into "api get: 5".
     */
    public static void call_test(int i, StringBuilder ret){
        ret.append("api get: ").append(i);
        return;
    }


    /*
    接口一：初始化。在具体处理各类数据前，必须进行初始化，包括启动后台处理任务。指定数据缓存的目录，以及设置公共的数据基本信息。
    root_dir [i]        sdk 运行需要一个写权限的目录，sdk 在此目录生成其所需的各类临时文件
    brand [i]           品牌
    返回值DATA_SUCESS：成功，其他为错误码
    */
    public static int data_init(String root_dir, String brand){
        try{
            // A null root_dir throws here and ends in DATA_ERR through the catch below, not in
            // DATA_DIR.
            if (root_dir.length()< 3) {
                return DATA_DIR;
            }
            // The separator is appended so that root_dir+"tmp" and root_dir+"sdk.log" land inside
            // the directory; e.g. "/data/app" becomes "/data/app/", and "F:\\test" becomes
            // "F:\\test/".
            if (root_dir.charAt(root_dir.length() -1) != '/') {
                root_dir += "/";
            }

           
            // Writability probe: the tmp file is created if absent, checked for read and write
            // permission, then deleted. If createNewFile throws, for example because the directory
            // does not exist, the result is DATA_ERR rather than DATA_DIR.
            String test_conf = root_dir+"tmp";
            File file = new File(test_conf);
            if (!file.exists()){
                file.createNewFile();
            } 
            if (!file.canRead() || !file.canWrite()) {
                return DATA_DIR;
            }
            file.delete();

            // ROOT_DIR must be stored after Config.init, since other methods test
            // Config.exist("ROOT_DIR") to decide whether initialization has happened.
            Cache.init();
            Config.init();
            Config.set("ROOT_DIR", root_dir);
            BaseInfo.init();
            
            // These six keys (tstart, BRAND, did, procname, procid, modver) are the process-level
            // part of the base information; numbers are turned into strings by concatenation.
            String tem = "" + Util.get_utc_time();
            BaseInfo.set("tstart", tem);
            BaseInfo.set("BRAND", brand);
            BaseInfo.set("did", Util.get_client_id());
            BaseInfo.set("procname", Util.get_pname());
            tem = "" + Util.get_pid();
            BaseInfo.set("procid", tem);
            tem = Util.get_sdk_version();   
            BaseInfo.set("modver", tem);
                                                    
            // root_dir is at least three characters here, so root_dir+"sdk.log" is at least ten
            // and passes DataLog's length rule; DATA_FILE therefore signals that the file could
            // not be created or opened.
            if (DataLog.init(root_dir+"sdk.log")!= 0){
                return DATA_FILE;
            }
            
            DataLog.i("did: "+ BaseInfo.get("did"));
            
            // The worker runs on its own thread. Until BackRun.ready() reports true, the data
            // methods return DATA_NOT_READY, so callers should not expect the first calls after
            // data_init to succeed.
            BackRun backrun = new BackRun();
            backrun.init();
            Thread thread = new Thread(backrun);
            thread.start();
            
            DataLog.i("data_init end");
        }
        catch (Exception e){
            // Work done before the exception, such as resetting Config or BaseInfo, is kept; only
            // the return code reports the failure.
            DataLog.e("Exception, data_init: "+e.getMessage());
            return DATA_ERR;
        }
        return DATA_SUCESS;
    }

    /*
    接口二：
    程序退出时，调用节接口，等待退出数据上传完成。
    nTimeoutMs 等待结束时间毫秒，尽量尝试把所有数据上传完成，但不能无限等待
    */
    public static void data_stop(int nTimeoutMs){
        // Negative timeouts and timeouts over 300000 ms (five minutes) fall back to 3000; e.g. -1
        // and 400000 both become 3000.
        if (nTimeoutMs < 0 || nTimeoutMs > 5 * 60 * 1000) nTimeoutMs = 3000;
        try{
            // Logging is skipped when initialization never set ROOT_DIR, because DataLog may not
            // have been opened then.
            if (Config.exist("ROOT_DIR")){
                DataLog.i("data_stop");
            }
            // The worker is marked unready first, so that new data calls return DATA_NOT_READY
            // while stop waits for up to nTimeoutMs. The shared state is reset only after that.
            BackRun.set_unready();
            BackRun.stop(nTimeoutMs);
            //等待后台线程结束(或超时)后再清理
            BaseInfo.clear();
            Config.reset();
            Cache.init();
        }
        catch (Exception e){
            // Failures are only logged, since the method has no return code.
            DataLog.e("Exception, data_stop: "+e.getMessage());
        }
        return;
    }
    
    
    /*
    主要用于第一次 初始化的时候的 记录基本信息
    tid [i]             公司名称+'_'+产品名称+'_'+大分类
    pid [i]             程序名称
    pver [i]            程序版本
    oszone [i]
    uip [i]
    plang [i]           程序的语言
    ostype [i]          操作系统类型(win,linux,andriod)
    osver [i]           大版本号+'.'小版本号+'.'+补丁号+'.'+编译版本号
    osbit [i]           填写32或者64
    oslang [i]          系统语言
    tinstall [o]        安装时间(NULL类型为传0，非NULL为具体时间戳)
    psource [o]        程序来源(NULL类型为传空指针，非NULL为传具体字符串)
    uid [o]             用户id(NULL类型为传空指针，非NULL为传具体字符串)
    返回值DATA_SUCESS：成功，其他为错误码
    */
    public static int data_base_info(String tid, long pid, String pver, int oszone, String uip, String plang, String ostype, String osver,
					int osbit, String oslang, long tinstall, String psource, String uid){
        try{
            // Initialization is checked before readiness, so an uninitialized API reports
            // DATA_NEED_INIT even though no worker exists.
            if (!Config.exist("ROOT_DIR")){
                return DATA_NEED_INIT;
            }
            if (!BackRun.ready()){
                return DATA_NOT_READY;
            }
            DataLog.i("base_info");
            // The required text fields must be 1 to 64 characters long; chk_len rejects null, so a
            // null argument gives DATA_INVALID_SEG instead of an exception.
            if (!chk_len(tid,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            if (!chk_len(pver,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            if (!chk_len(uip,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            if (!chk_len(plang,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            if (!chk_len(ostype,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            if (!chk_len(osver,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            if (!chk_len(oslang,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            if (osbit != 32 && osbit != 64) return DATA_INVALID_SEG;

            String tem;
            // Text values pass through Util.trim_json before storage, while numbers are stored as
            // decimal strings; e.g. pid 1001 is stored as "1001".
            BaseInfo.set("tid", Util.trim_json(tid));
            tem = ""+pid;
            BaseInfo.set("pid", tem);
            BaseInfo.set("pver", Util.trim_json(pver));
            BaseInfo.set("uip", Util.trim_json(uip));
            BaseInfo.set("plang", Util.trim_json(plang));
            BaseInfo.set("ostype", Util.trim_json(ostype));
            BaseInfo.set("osver", Util.trim_json(osver));
            tem = ""+osbit;
            BaseInfo.set("osbit", tem);
            BaseInfo.set("oslang", Util.trim_json(oslang));
            tem = ""+oszone;
            BaseInfo.set("oszone", tem);

            // psource and uid are validated only after the required fields have been stored, so a
            // too-long psource returns DATA_INVALID_SEG with those fields already in BaseInfo. A
            // null value stores an empty string; a non-null value may be empty.
            if (psource != null) {
                if (!chk_len(psource,  0, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
                BaseInfo.set("psource", Util.trim_json(psource));
            }
			else {
				BaseInfo.set("psource", "");
			}

            // tid is also kept in Config, as given, without trim_json.
            Config.set("tid", tid);
            
            // Only positive install times are stored; 0 or a negative value leaves the tinstall
            // key untouched.
            if (tinstall > 0){
                tem = ""+tinstall;
                BaseInfo.set("tinstall", tem);
            }
            
            if (uid != null) {
                if (!chk_len(uid,  0, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
                BaseInfo.set("uid", Util.trim_json(uid));             
            }
			else{
				BaseInfo.set("uid", "");
			}

            // The record holds every base field plus dtype "init" and an ostime from Util.cur_us.
            // Unlike the other records, the queued string is the JSON prefixed with the literal
            // INIT_EVENT.
            Map<String,String> data = new HashMap<String,String>();
            BaseInfo.get_all(data);
            data.put("dtype", "init");
            data.put("ostime", ""+Util.cur_us());
            String str = "INIT_EVENT"+Util.mapToJson(data).toString();
            Cache.put(str);
            DataLog.i("base_info ok");
        }
        catch(Exception e){
            // This handler returns DATA_ERR without logging the exception.
            return DATA_ERR;
        }
        return DATA_SUCESS;
    }

    /* 
    info中间以一个空格隔开， 顺序是 如下
    tid [i]             公司名称+'_'+产品名称+'_'+大分类
    pid [i]             程序名称
    pver [i]            程序版本
    oszone [i]
    uip [i]
    plang [i]           程序的语言
    ostype [i]          操作系统类型(win,linux,andriod)
    osver [i]           大版本号+'.'小版本号+'.'+补丁号+'.'+编译版本号
    osbit [i]           填写32或者64
    oslang [i]          系统语言
    tinstall [o]        安装时间(NULL表示不设置，否则为具体时间戳)
    psource [o]        程序来源(NULL表示空)
    uid [o]             用户id(NULL表示空)
    返回值DATA_SUCESS：成功，其他为错误码
    */
    public static int data_base_info2(String info){
        try{
            if (!Config.exist("ROOT_DIR")){
                return DATA_NEED_INIT;
            }
            if (!BackRun.ready()){
                return DATA_NOT_READY;
            }
            DataLog.i("base_info2");
            // The whole string is limited to 1..1024 characters before it is split.
            if (!chk_len(info,  1, 1024)) return DATA_INVALID_SEG;
            ArrayList<String> seg = new ArrayList<String>();
            Util.splits(info, seg, " ", false);
            if (seg.size() < 13) return DATA_INVALID_SEG;
            Iterator<String> it = seg.iterator();
            String tid = it.next();
            // Each piece must be 1 to 64 characters; the optional tinstall, psource and uid use
            // the literal NULL to mean absent.
            if (!chk_len(tid,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String pid = it.next();
            if (!chk_len(pid,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String pver = it.next();
            if (!chk_len(pver,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String oszone = it.next();
            if (!chk_len(oszone,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String uip = it.next();
            if (!chk_len(uip,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String plang = it.next();
            if (!chk_len(plang,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String ostype = it.next();
            if (!chk_len(ostype,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String osver = it.next();
            if (!chk_len(osver,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String osbit = it.next();
            if (!chk_len(osbit,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String oslang = it.next();
            if (!chk_len(oslang,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String tinstall = it.next();
            if (!chk_len(tinstall,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String psource = it.next();
            if (!chk_len(psource,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            String uid = it.next();
            if (!chk_len(uid,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            
            // A non-numeric pid, osbit, oszone or tinstall makes valueOf throw, which the catch
            // below reports as DATA_ERR, not DATA_INVALID_SEG.
            long i_pid = Long.valueOf(pid);

            // osbit is only length-checked here; the 32-or-64 rule is enforced inside
            // data_base_info.
            long i_osbit = Integer.valueOf(osbit);
            long i_oszone = Integer.valueOf(oszone);
            long i_install;
            // NULL becomes 0, which data_base_info treats as no install time.
            if ("NULL".equals(tinstall)) {
                i_install = 0;
            }
            else {
                i_install = Long.valueOf(tinstall);
            }
            if ("NULL".equals(psource)) psource = null;
            if ("NULL".equals(uid)) uid = null;

            // The parsed values go through the same validation and storage path as the typed
            // interface, and its error code is passed back unchanged.
            int ret = data_base_info(tid, i_pid, pver, (int)i_oszone, uip, plang, ostype,
             osver, (int)i_osbit, oslang, i_install, psource, uid);
			if (ret != DATA_SUCESS) return ret;
        }
        catch(Exception e){
            DataLog.e("Exception, data_base_info2: "+e.getMessage());
            return DATA_ERR;
        }
        return DATA_SUCESS;
    }
    
    /*
    设置基本信息接口的拓展信息 
    ext1, 字段名
    ext2, 字段值
    */
    public static int data_base_ext(String ext1, String ext2){
        try{
            // Extensions are accepted only after data_base_info has filled the base fields.
            if (BaseInfo.size() < MIN_BASE_INFO_NUM){
                return DATA_NEED_BASE_INFO;
            }
            if (!BackRun.ready()){
                return DATA_NOT_READY;
            }
            DataLog.i("base_ext");
            if (BaseInfo.size() < MIN_BASE_INFO_NUM){
                return DATA_BASE_EXT;
            }
            if (!chk_len(ext1,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            if (!chk_len(ext2,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            // ext1 is used as the BaseInfo key as given, so it shares the key space with built-in
            // keys such as did or tid. Only the value goes through trim_json.
            BaseInfo.set(ext1, Util.trim_json(ext2));
        }
        catch(Exception e){
            DataLog.e("Exception, data_base_ext: "+e.getMessage());
            return DATA_ERR;
        }
        return DATA_SUCESS; 
    }
    
    /*
    事件上传
    category：标签名(即用户行为的事件类型)(必填，最长64字符)
    act：事件类型(必填，最长64字符)  
    label：分类(可选，最长2048字符)
    dvalue：数据(可选，为0时不上传)
    */
    public static int data_event(String category, String act, String label, long dvalue){
        try{
            String str;
            // Guard order shared by all record methods: readiness, then a Config switch named
            // after the method (its presence means the type is disabled), then base information,
            // then cache capacity. Argument validation comes after the base map is built, so
            // invalid arguments are rejected before anything is queued.
            if (!BackRun.ready()){
                return DATA_NOT_READY;
            }
            DataLog.i("event");
            if (Config.exist("data_event")){
                return DATA_OFF;
            }
            if (BaseInfo.size() < MIN_BASE_INFO_NUM){
                return DATA_NEED_BASE_INFO;
            }
            if (Cache.full()){
                return DATA_FULL;
            }
            // The base fields are copied first, so a per-record field with the same name, such as
            // an extension key "category", is overwritten in this record by the event's own value.
            Map<String,String> data = new HashMap<String,String>();
            BaseInfo.get_all(data);
            data.put("dtype", "event");
            
            if (!chk_len(category,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            if (!chk_len(act,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            data.put("category", Util.trim_json(category));
            data.put("act", Util.trim_json(act));
            // The label is optional and may be empty, up to 2048 characters.
            if (label != null){
                if (!chk_len(label,  0, 2048)) return DATA_INVALID_SEG;
                data.put("label", Util.trim_json(label));
            }
            // A dvalue of 0 means the field is omitted; negative values are still sent.
            if (dvalue != 0){
                data.put("dvalue", ""+dvalue);
            }
            data.put("ostime", ""+Util.cur_us());
            str = Util.mapToJson(data).toString();
            Cache.put(str);
        }
        catch(Exception e){
            DataLog.e("Exception, data_event: "+e.getMessage());
            return DATA_ERR;
        }
        return DATA_SUCESS;
    }

    
    
    /*
    屏幕推送
    category：标签名
    */
    public static int data_screen(String category){
        try{
            if (!BackRun.ready()){
                return DATA_NOT_READY;
            }
            DataLog.i("screen");
            if (Config.exist("data_screen")){
                return DATA_OFF;
            }
            if (BaseInfo.size() < MIN_BASE_INFO_NUM){
                return DATA_NEED_BASE_INFO;
            }
            if (Cache.full()){
                return DATA_FULL;
            }
            Map<String,String> data = new HashMap<String,String>();
            BaseInfo.get_all(data);
            // A screen record carries only the category besides the base fields and ostime.
            data.put("dtype", "screenview");
            
            if (!chk_len(category,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            data.put("category", Util.trim_json(category));
            data.put("ostime", ""+Util.cur_us());
            String str = Util.mapToJson(data).toString();
            Cache.put(str);
        }
        catch(Exception e){
            DataLog.e("Exception, data_screen: "+e.getMessage());
            return DATA_ERR;
        }
        return DATA_SUCESS;
    }

    /*
    计时器
    category：标签名(必填，最长64字符) 
    ttime：时间(必填，正整数)
    label：分类(可选，最长2048字符)
    */
    public static int data_count(String category, long ttime, String label){
        try{
            if (!BackRun.ready()){
                return DATA_NOT_READY;
            }
            DataLog.i("count");
            if (Config.exist("data_count")){
                return DATA_OFF;
            }
            if (BaseInfo.size() < MIN_BASE_INFO_NUM){
                return DATA_NEED_BASE_INFO;
            }
            if (Cache.full()){
                return DATA_FULL;
            }
            Map<String,String> data = new HashMap<String,String>();
            BaseInfo.get_all(data);
            data.put("dtype", "timing");
            
            if (!chk_len(category,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            // ttime must be positive; 0 or a negative value is rejected.
            if (ttime <= 0) return DATA_INVALID_SEG;
            data.put("category", Util.trim_json(category));
            data.put("ttime", ""+ttime);
            if (label != null){
                // Unlike data_event, an empty label is rejected here: the minimum length is 1.
                if (!chk_len(label,  1, 2048)) return DATA_INVALID_SEG;
                data.put("label", Util.trim_json(label));
            }
            data.put("ostime", ""+Util.cur_us());
            String str = Util.mapToJson(data).toString();
            Cache.put(str);
        }
        catch(Exception e){
            DataLog.e("Exception, data_count: "+e.getMessage());
            return DATA_ERR;
        }
        return DATA_SUCESS;
    }

    /*
    错误跟踪
    desc：问题描述(必填，最长64字符)
    fatal：错误程度(必填，取值0到2)
    label：标签(可选，最长64字符)
    stack：堆栈(可选，最长2048字符)
    */
    public static int data_err_trace(String desc, int fatal, String label, String stack){
        try{
            if (!BackRun.ready()){
                return DATA_NOT_READY;
            }

            DataLog.i("err_trace");
            if (Config.exist("data_err_trace")){
                return DATA_OFF;
            }
            if (BaseInfo.size() < MIN_BASE_INFO_NUM){
                return DATA_NEED_BASE_INFO;
            }
            if (Cache.full()){
                return DATA_FULL;
            }
            Map<String,String> data = new HashMap<String,String>();
            BaseInfo.get_all(data);
            data.put("dtype", "exception");
            // fatal must be 0, 1 or 2. The label is capped at 64 characters while the stack may
            // reach 2048, and both may be empty when non-null.
            if (fatal < 0 || fatal > 2) return DATA_INVALID_SEG;
            if (!chk_len(desc,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            data.put("desc", Util.trim_json(desc));
            data.put("fatal", ""+fatal);
            if (label != null){
                if (!chk_len(label,  0, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
                data.put("label", Util.trim_json(label));
            }
            if (stack != null){
                if (!chk_len(stack,  0, 2048)) return DATA_INVALID_SEG;
                data.put("stack", Util.trim_json(stack));
            }
            data.put("ostime", ""+Util.cur_us());
            String str = Util.mapToJson(data).toString();
            Cache.put(str);
        }
        catch(Exception e){
            DataLog.e("Exception, data_err_trace: "+e.getMessage());
            return DATA_ERR;
        }
        return DATA_SUCESS;
    }


    
    /*
    体验统计推送
    category：大类，最大64 字符(必填)
    act：小类，最大64 字符(必填)
    properties：属性表(可选，最长2048字符)
    */
    public static int data_experience(String category, String act, String properties){
        try{
            if (!BackRun.ready()){
                return DATA_NOT_READY;
            }
            DataLog.i("experience");
            if (Config.exist("data_experience")){
                return DATA_OFF;
            }
            if (BaseInfo.size() < MIN_BASE_INFO_NUM){
                return DATA_NEED_BASE_INFO;
            }
            if (Cache.full()){
                return DATA_FULL;
            }
            Map<String,String> data = new HashMap<String,String>();
            BaseInfo.get_all(data);
            data.put("dtype", "experience");
            
            if (!chk_len(category,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            if (!chk_len(act,  1, MAX_PARAM_LEN)) return DATA_INVALID_SEG;
            data.put("category", Util.trim_json(category));
            data.put("act", Util.trim_json(act));
            // properties is passed on as a single string after trim_json, limited to 2048
            // characters.
            if (properties != null){
                if (!chk_len(properties,  0, 2048)) return DATA_INVALID_SEG;
                data.put("properties", Util.trim_json(properties));
            }
            data.put("ostime", ""+Util.cur_us());
            String str = Util.mapToJson(data).toString();
            Cache.put(str);
        }
        catch(Exception e){
            DataLog.e("Exception, data_experience: "+e.getMessage());
            return DATA_ERR;
        }
        return DATA_SUCESS;
    }         
    
    /*
    获取clientsign(did)，未初始化时返回空串
    */
    public static String get_clientsign(){
        // Before data_init, or after data_stop if that removes ROOT_DIR, an empty string is
        // returned. Otherwise the value is the did that data_init stored from Util.get_client_id.
        if (!Config.exist("ROOT_DIR")) return "";
        String ret = BaseInfo.get("did");
        return ret;
    }
    
    /**
     * The bounds are inclusive and measured in UTF-16 units; with min 1 and max 64, "" fails, 64
     * characters pass and 65 fail. null always fails.
     */
    private static boolean chk_len(String test, int min, int max){
        if (test == null) return false;
        int len = test.length();
        return (len>=min && len <= max);
    }


    /**
     * Runs data_init with a Windows-style path, which becomes "F:\\test/", and the brand "ws",
     * ignoring the returned code.
     */
    public static void main(String[] arg)
    {
        System.out.println("test begin...");
        data_init("F:\\test", "ws");
        System.out.println("test end");
    }
    
}
