/*
 * Appends timestamped lines to one log file, kept open in a static RandomAccessFile, and uploads
 * the file's content through HttpClient. init opens the file at its end. log_msg, reached through
 * i, w and e, first trims the file once it reaches max_size_, reopens it if an earlier operation
 * failed, then writes one UTF-8 line. send_log first retries a leftover .bak copy, then, past a
 * size or error threshold, moves the log into a new .bak, starts an empty log and uploads. All
 * state is static; log_msg and send_log are synchronized on the class so that writing and rotating
 * do not interleave.
 */
package data_api;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
本类用于记录日志信息
要求：日志路径长度至少为10
*/  

public class DataLog {
    private static RandomAccessFile fw_=null;
    /**
     * Counts caught failures. init and a successful reopen set it back to 0, and any nonzero value
     * makes the next log_msg reopen the file first.
     */
    private static int err_flag_=0;
    private static String path_;
    private static final String enter = System.getProperty("line.separator");//系统换行符
    /**
     * Tag passed to HttpClient.send_file to mark uploads as log content.
     */
    private static final String LOG_FLAG = "log";
    
    /**
     * SimpleDateFormat keeps mutable state, so it is used only inside the synchronized log_msg.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Rolling threshold in bytes, 6 MiB (6291456) by default; it can be changed through max_size.
     */
    private static long max_size_ = 6*1024*1024;
    
    /*
    初始化函数日志类，设置文件路径
    */
    public static int init(String path){
        try{
            err_flag_ = 0;
            // Paths under ten characters return -1 without opening anything. An existing file is
            // kept and appended to, because the handle seeks to its end.
            if (path.length()<10) return -1;
            path_ = path;
            //查看文件是否存在，不存在就创建它
            File file = new File(path_);
            if (!file.exists()) file.createNewFile();
            fw_ = new RandomAccessFile(path_,"rw");
            fw_.seek(fw_.length());
        }
        catch(Exception e){
            err_flag_++;
            return -1;
        }
        return 0;
    }
    
    /**
     * After this, fw_ is null until reopen runs; the next log_msg fails inside check_rolling,
     * raises err_flag_, and so triggers that reopen.
     */
    private static int close_file(){
        try{
            if (fw_!=null) fw_.close();
            fw_ = null;
        }
        catch(Exception e){
            err_flag_++;
            return -1;
        }
        return 0;
    }
    
    
    /**
     * The closed or broken handle is replaced by a fresh one positioned at the end. Only success
     * clears err_flag_.
     */
    private static int reopen(){
        try{
            if (fw_ != null) fw_.close();
            fw_ = new RandomAccessFile(path_, "rw");
            fw_.seek(fw_.length());
        }
        catch(Exception e){
            err_flag_++;
            return -1;
        }
        err_flag_ = 0;
        return 0;
    }
    
    public static synchronized int log_msg(String mod, String msg){
        try{
            // Rolling is checked before the error reopen. With fw_ null, check_rolling catches its
            // own exception and raises err_flag_, so reopen runs before the write.
            check_rolling();
            if (err_flag_>0) reopen();
            // Line format is "[yyyy-MM-dd HH:mm:ss] [LEVEL] - msg" ending with "\n", not the
            // system separator held in enter.
            StringBuilder str = new StringBuilder();
            str.append("[");
            str.append(sdf.format(new Date()));
            str.append("] [");
            str.append(mod);
            str.append("] - ");
            str.append(msg);
            str.append("\n");
            byte[] buf = str.toString().getBytes("UTF-8");
            fw_.write(buf);
        }
        catch(Exception e){
            err_flag_++;
            return -1;
        }
        return 0;
    }
    
    public static void i(String msg){
        try{
            log_msg("INFO", msg);
        }
        catch(Exception e){
            err_flag_++;
        }
        return;
    }
    
    public static void w(String msg){
        try{
            log_msg("WARN", msg);
        }
        catch(Exception e){
            err_flag_++;
        }
        return;
    }

    public static void e(String msg){
        try{
            log_msg("ERROR", msg);
        }
        catch(Exception e){
            err_flag_++;
        }
        return;
    }
    
    //文件超过最大长度时，只保留后面一部分内容
    private static void check_rolling(){
        // Below max_size_ the file is left unchanged. Otherwise the whole file is read and decoded
        // as ISO-8859-1, so each byte becomes one char and the cut is measured in bytes.
        // writeBytes writes each char's low byte back, restoring the original bytes. Example: at
        // 6291456 bytes, trim_len is 2831155, so the last 3460301 bytes remain and the new handle
        // ends after them, ready for appends.
        try{
            long fileLen = fw_.length();
            if (fileLen < max_size_) return;
            fw_.seek(0);
            byte[] b=new byte[(int)fileLen];
            fw_.readFully(b);
            String str = new String(b, "ISO-8859-1");
            //去掉前面约45%，保留后55%
            int trim_len = (int)(fileLen*(1-0.55));
            str = str.substring(trim_len);
            fw_.close();
            File file = new File(path_);
            if (file.exists()) file.delete();
            file.createNewFile();
            fw_ = new RandomAccessFile(path_, "rw");
            fw_.writeBytes(str);
        }
        catch(Exception e){
            err_flag_++;
        }
    }
    
    /**
     * Measures the file on disk, giving 0 when it is missing; send_log compares this with its size
     * threshold.
     */
    private static long size(){
        File file = new File(path_);
        if (!file.exists()) return 0;
        return file.length();
    }

        
    
    /*
    先尝试发送上次留下的备份日志，
    再在日志大小或错误次数达到上限时，把当前日志备份后发送，防止发送失败时日志丢失。
    返回值0：成功，-1/-2：失败
    */
    
    public static synchronized int send_log(){
        // readLine maps each byte to one char, so each line is converted back to bytes as
        // ISO-8859-1 and decoded as UTF-8. A leftover backup of more than five characters is
        // uploaded first; if that upload fails, -1 is returned and the current log is not touched.
        StringBuilder str = new StringBuilder();
        int lim_to_send_log_size = 0;
        String conf_url = Config.get_str("CONF_URL");
        try{
            //检测bak的文件存不存在,有权限，就尝试发送
            
            String bak_path = Config.get_str("ROOT_DIR")+"sdk.log.bak";
            File file = new File(bak_path);
            if(file.exists() && file.canRead()){
                RandomAccessFile bak_rfw = new RandomAccessFile(bak_path, "rw");
                String str2;
                while ((str2=bak_rfw.readLine())!=null){
                    str.append(new String(str2.getBytes("ISO-8859-1"), "UTF-8")+"\n");
                }
                bak_rfw.close();
                if (str.length()>5){
                    i("snd bak log");
                    if (HttpClient.send_file(conf_url+"/v1/file", str.toString(), LOG_FLAG) == DataApi.DATA_SUCESS){
                        //删除文件
                        file = new File(bak_path);
                         if (file.exists()) file.delete();
                    }
                    else{
                        e("send bak log file");
                        return -1;
                    }
                }
            }

            //如果是大小符合，或者是发送失败次数达到上限，就发送
            lim_to_send_log_size = (int)(Config.get_int("MAX_LOG_SIZE")*1024L * 0.5);
            if (size() >= lim_to_send_log_size || (Config.get_int("LOGERR_SEND_LIM")>0 && Config.get_int("LOGERR_NUM")>Config.get_int("LOGERR_SEND_LIM") )){
                i("snd log lim_size: "+ lim_to_send_log_size+
                 ", lim_err:"+ Config.get_str("LOGERR_SEND_LIM")
                 +", err:"+Config.get_str("LOGERR_NUM"));

                // The handle is closed before the content is copied line by line into the backup
                // and the upload buffer. The log is then deleted and reopen creates an empty one,
                // so logging continues whether or not the upload succeeds.
                close_file();
                
                //创建bak文件
                file = new File(bak_path);
                if (!file.exists()) file.createNewFile();
                
                RandomAccessFile tmp_rfw = new RandomAccessFile(path_, "rw");
                RandomAccessFile bak_rfw = new RandomAccessFile(bak_path, "rw");
                                
                tmp_rfw.seek(0);
                str.delete(0, str.length());
                String s3;
                while ((s3=tmp_rfw.readLine())!=null){
                    s3 = new String(s3.getBytes("ISO-8859-1"), "UTF-8") + "\n";
                    str.append(s3);
                    bak_rfw.write(s3.getBytes("UTF-8"));
                }
                
                tmp_rfw.close();
                bak_rfw.close();
                
                //删除原来的日志文件
                file = new File(path_);
                if (file.exists()) file.delete();
                reopen();

                // On failure the backup stays on disk and -2 is returned; the first step of the
                // next send_log call retries it.
                if (HttpClient.send_file(conf_url+"/v1/file", str.toString(), LOG_FLAG) == DataApi.DATA_SUCESS){
                    //删除bak文件
                    file = new File(bak_path);
                     if (file.exists()) file.delete();
                }
                else{
                    return -2;
                }
                
                // The error count is reset and the configuration saved only after a successful
                // upload.
                Config.set("LOGERR_NUM", "0");
                Config.save_conf(true);
            }

        }
        catch(Exception e){
            err_flag_++;
            // The reopen keeps later log_msg calls writing to a valid handle after a failure
            // part-way through rotation.
            reopen();
            return -1;
        }
        return 0;
    }
    
    /**
     * Sets the rolling threshold in bytes used by check_rolling; the method is not synchronized.
     */
    public static void max_size(long size){
        max_size_ = size;
    }

    /**
     * Nothing is buffered to flush: each write goes straight to the RandomAccessFile.
     */
    public static void flush(){
        return;
    }


}
