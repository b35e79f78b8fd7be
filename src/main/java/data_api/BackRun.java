/*
 * Runs a background worker that takes messages queued in Cache, adds a running message number and
 * either uploads each one at once or appends it to the message file with a timestamp for a later
 * batch upload. All state is static, so the worker thread, stop(), ready() and the send checks
 * share one set of counters and one MsgFile. init() must run before the thread starts, because
 * run() uses the MsgFile it creates. stop() sets phase 2 and polls until run() sets phase 0 on its
 * way out. When a debug server address file exists, every message is also sent to that server and
 * its reply is logged into an HTML table.
 */
package data_api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BackRun implements Runnable
{
    /**
     * Minimum quiet time in seconds (5 × 60 = 300) after a failed send before chk_to_send or a
     * real-time send tries again.
     */
    private static final int ERR_GAP_MIN = 5 * 60;
    /**
     * Header row of the debug HTML page; save_debug_msg also matches it exactly to find where
     * earlier rows begin, so changing it loses rows saved under the old text.
     */
    private static final String TBL_HEAD = 
    		"<tr><th style=\"width:10%\">time</th>" + 
    		"<th style=\"width:5%\">type</th>" + 
    		"<th style=\"width:30%\">extend info</th>" + 
    		"<th style=\"width:55%\">common info</th></tr>";
   
    /**
     * Marks the worker ready (flag_ = 1) as soon as an instance exists; the phase stays 0 until
     * init().
     */
    public BackRun()
    {
    	run_phase_ = 0;
    	flag_ = 1;
    }

    /**
     * Must be called before the thread runs: phase 1 keeps the run loop going, and run() opens the
     * MsgFile created here.
     */
    public int init()
    {
        run_phase_ = 1;
        msg_file_ = new MsgFile();

        return 0;
    }

    synchronized private static void set_phase(int phase)
    {
    	run_phase_ = phase;
    }

	synchronized private static int get_phase()
    {
    	return run_phase_;
    }

	/**
	 * Returns 0 whether or not the worker finished in time. Polling is in 200 ms steps, and the
	 * pre-decrement gives one step fewer than timeout/200: with timeout 1000, i goes 4, 3, 2, 1,
	 * so there are at most four sleeps (800 ms). A timeout under 400 ms does not wait at all.
	 */
	public static int stop(int timeout)
	{
		try
		{
			set_phase(2);
			
			for(int i = timeout/200; get_phase() != 0 && ((--i) > 0);)
			{
				Thread.sleep(200);
			}

			return 0;
		}
		catch(Exception e)
		{
			DataLog.e("Exception, to exit");
		}

		return -1;
	}

	public static boolean ready()
	{
		return flag_ == 1;
	}

	private static void set_ready() 
	{
		flag_ = 1;
	}

	public static void set_unready() 
	{
		flag_ = 0;
	}

    /**
     * A send is allowed only when more than ERR_GAP_MIN seconds have passed since the last
     * failure. After that, any one enabled trigger is enough: time since the last success above
     * send_gap, message count at or above send_num, or queued bytes above send_size. A limit of 0
     * or below disables its trigger, so with all three at 0 this never returns true.
     */
    private static boolean chk_to_send(long send_gap, long send_num, long send_size)
    {
        long cur_time = System.currentTimeMillis() / 1000;
        if(cur_time - last_send_err > ERR_GAP_MIN)
        {
        	if((send_gap > 0 && 
        		(cur_time - last_send_ok) > send_gap) || 
        		(send_num > 0 &&
        		msg_num >= send_num) || 
        		(send_size > 0 &&
        		msg_size > send_size))
        	{
        		return true;
        	}
        }
        
        return false;
    }
 
    /**
     * 0 = stopped, 1 = running, 2 = stop requested; read and written through the synchronized
     * setters.
     */
    private static int run_phase_ = 0;
    private static MsgFile msg_file_ = null;
    private static int flag_ = 0;

    /**
     * Timestamps in seconds shared by all send paths; a recent last_send_err holds off further
     * sends for ERR_GAP_MIN.
     */
    private static long last_send_err = 0;
    private static long last_send_ok = 0;
    /**
     * Characters and count of messages written to the file since the last successful batch send;
     * send_msgs resets both.
     */
    private static long msg_size = 0;
    private static long msg_num = 0;

    @Override
    public void run()
    {
    	long send_gap;
    	long send_num;
    	long send_size;
    	int  q = 0;
        boolean real_collect = false;
    	String conf_url;

    	try
    	{
    		DataLog.i("back thread start ...");
    		DataLog.i("sdk version: " + BaseInfo.get("modver"));

    		// DATA_ERR aborts startup; any other non-success code is only logged, and startup
    		// continues.
    		q = Config.init_conf();
    		if(q == DataApi.DATA_ERR)
    		{
    			set_unready();
    			DataLog.e("init_conf exception");
    			return;
    		}
    		else if(q != DataApi.DATA_SUCESS)
    		{
    			DataLog.w("init_conf ret: " + q);
    		}
    		
    		conf_url = Config.get_str("CONF_URL");
    		
    		// One retry after 3 s; a second failure marks the worker unready and ends the thread.
    		q = msg_file_.open();
    		if(q != DataApi.DATA_SUCESS)
    		{
    			Thread.sleep(3000);
    			DataLog.w("retry to open msg file, last ret: " + q);
    			q = msg_file_.open();
    			if(q != DataApi.DATA_SUCESS)
    			{
    				set_unready();
    				DataLog.e("open_msg_fp, ret: " + q);
    				return;
    			}
    		}
    		
    		msg_file_.check_drop();

    		real_collect = Config.get_str("COLLECT_WAY").equals("REAL");
    		boolean send_begin = Config.on("SEND_BEGINPOINTS");
    		boolean send_end = Config.on("SEND_ENDPOINTS");
    		// Config values are in minutes and KB: a SEND_GAP of 5 gives 300 s, and a SEND_SIZE of
    		// 64 gives 65536 bytes.
    		send_gap = 60 * Config.get_int("SEND_GAP");
    		send_num = Config.get_int("SEND_NUM");
    		send_size = 1024 * Config.get_int("SEND_SIZE");
    		long max_file_size = 1024 * Config.get_int("MAX_FILE_SIZE");
    		long max_log_size = 1024 * Config.get_int("MAX_LOG_SIZE");
    		// The log size limit is applied only when it lies strictly between 1 KB and 40 MB.
    		if(max_log_size > 1024 && max_log_size < 40 * 1024 * 1024)
    		{
    			DataLog.max_size(max_log_size);
    		}

	    	// With collection off, the worker closes the file and sets phase 0 itself, so stop()
	    	// returns without waiting.
	    	if(!Config.on("COLLECT_ON"))
	    	{
	    		set_unready();
	    		DataLog.i("data sdk is not opened, to exit..." + q);
	    		if(msg_file_.is_open()) msg_file_.close();
	    		set_phase(0);
	    		return;
	    	}
	    	
	    	// An empty result means there is no debug server; otherwise the data path is appended
	    	// once here.
	    	String debug_svr = get_svrd();
	    	if(!debug_svr.equals(""))
	    	{
	    		debug_svr += "/v1/data";
	    	}
    		
    		// Messages left over from earlier runs are uploaded at start in real-time mode, or
    		// when SEND_BEGINPOINTS is on.
    		if(real_collect || send_begin)
    		{
    			DataLog.i("send old msgs");
    			send_msgs();
    		}
    		
    		if(Config.on("SEND_LOG_ON"))
    		{
    			if(DataLog.send_log() != DataApi.DATA_SUCESS)
    			{
    				last_send_err = Util.get_utc_time();
    				DataLog.w("send log: " + Long.toString(last_send_err));
    			}
    		}
    		
    		// The current config is uploaded once. A failure only sets last_send_err, which delays
    		// batch sends by ERR_GAP_MIN.
    		if(Config.on("SEND_CUR_CONF"))
    		{
    			DataLog.i("send cur cnf");
    			String cur_conf = Config.save_conf(false);
    			q = HttpClient.send_msg(conf_url + "/v1/data", cur_conf, "conf");
    			if(q != DataApi.DATA_SUCESS) 
    			{
    				last_send_err = Util.get_utc_time();
    				DataLog.e("send conf: " + Long.toString(last_send_err));
    			}
    		}

    		DataLog.i("back thread loop start ...");

    		// idle housekeeping runs once until the next message arrives
    		boolean it_chk = false;
    		while(true)
    		{
    			if(get_phase() <= 0)
    			{
    				break;
    			}

    			try
    			{
    				if(!msg_file_.is_open())
    				{
    					msg_file_.open();
    				}

    				// A stop request marks the worker unready first, then uploads the file if
    				// SEND_ENDPOINTS is on; phase 0 alone ends the loop without this upload.
    				if(get_phase() == 2)
    				{
	    				set_unready();
    					if(send_end)
    					{
    						DataLog.i("end, to upload");
    						send_msgs();
    					}
    					DataLog.i("to exit");
    					break;
    				}

    				String msg = "";
    				// When msg_num is a multiple of 100, including 0, no message is taken on this
    				// pass and msg_num is bumped instead, so the pass runs the idle branch. For
    				// example, msg_num 0 becomes 1, and the next pass reads the cache.
    				if(msg_num % 100 != 0)
    				{
    					msg = Cache.get();
    				}
    				else
    				{
    					msg_num += 1;
    				}
    				if(msg.equals(""))
    				{
    					if(!it_chk)
    					{
	    					it_chk = true;

							// On the first idle pass: save config and flush the logs, and outside
							// real-time mode also the message file. Reload config once
							// CONF_UPD_GAP hours have passed since CONF_UPD_TIME, and roll the
							// file when a size limit is set.
							Config.save_conf(true);
							DataLog.flush();
							if(!real_collect)
							{
								msg_file_.flush();
							}
							long cur_time = Util.get_utc_time();
							long last_upd_time = Config.get_int("CONF_UPD_TIME");
	    					if((cur_time - last_upd_time) > 3600 * Config.get_int("CONF_UPD_GAP"))
	    					{
	    						Config.init_conf();
	    					}
	    					
	    					if(max_file_size > 0)
	    					{
		    					DataLog.i("chk roll_file size: " + max_file_size);
		    					msg_file_.roll_file(max_file_size);
	    					}
	    					
	    	            	if(msg_size > msg_file_.max_)
	    	            	{
	    	            		if(msg_file_.check_drop())
	    	            		{
	    	                		DataLog.i("huge msg drop:" + msg_size);
	    	                		msg_size = 0;
	    	                		msg_num = 0;
	    	            		}
	    	            	}
    					}

    					// Nothing is sent while msg_size is 0. Otherwise a batch send is tried,
    					// and when no send is due the loop sleeps 400 ms before polling the cache
    					// again.
    					if(msg_size > 0 && chk_to_send(send_gap, send_num, send_size))
    					{
    						DataLog.i("to send, err: "+ last_send_err + ", gap: " + send_gap + 
    									", ok: " + last_send_ok + ", send_n: " + send_num +
    									", msg_n: " + msg_num + ", send_s: " + send_size +
    									", msg_s: " + msg_size + ", tm: " + Util.get_utc_time());
            				send_msgs();
    					}
    					else
    					{
    						Thread.sleep(400);
    					}
    				}
    				else
    				{
    					it_chk = false;

    					boolean is_init_msg = false;
						// The marker is 10 characters and must start the message. It is cut off
						// before the number is added, so "INIT_EVENT{...}" becomes "{...}".
						if(msg.indexOf("INIT_EVENT") == 0)
						{    						
    						msg = msg.substring(10);
    						is_init_msg = true;
						}
						msg = append_msg_no(msg);

    					// The debug echo is extra; the message still goes through the normal send
    					// or file path below.
    					if(!debug_svr.equals(""))
    					{
	    					DataLog.i("debug_svr: " + debug_svr + ", msg: " + msg);
	    					String ret_msg = HttpClient.send_msg_res(debug_svr, msg, "data");
	    					if(!ret_msg.equals(""))
	    					{
	    						save_debug_msg(ret_msg);
	    					}
	    					else
	    					{
	    						DataLog.i("debug svr return null");
	    					}
    					}
    					
						if(!is_init_msg)
						{
    						// Real-time sends are skipped during the error gap. On success the
    						// loop continues, so the message is not also written to the file; on
    						// failure it falls through to the file write.
    						if(real_collect && ((Util.get_utc_time() - last_send_err) > ERR_GAP_MIN))
    						{
    							DataLog.i("send real");
    							q = HttpClient.send_msg(conf_url + "/v1/data", msg, "data");
    							if(q == DataApi.DATA_SUCESS)
    							{
    								last_send_ok = Util.get_utc_time();
    	    						continue;
    							}
    							else
    							{
    								DataLog.w("send real: " + q);
    								last_send_err = Util.get_utc_time();
    							}
    						}
						}
						else
						{
							DataLog.i("send init");
							
							// Init messages ignore the error gap and are tried up to three times,
							// one second apart. Only after all three fail is the message saved to
							// the file.
							int i = 3;
							while(--i >= 0)
							{
								q = HttpClient.send_msg(conf_url + "/v1/data", msg, "data");
								if(q == DataApi.DATA_SUCESS)
								{
									break;
								}
								Thread.sleep(1000);
							}
							
							if(q == DataApi.DATA_SUCESS)
							{
	    						last_send_ok = Util.get_utc_time();
	    						continue;
							}
							else
							{
								DataLog.w("send init: " + q);
								last_send_err = Util.get_utc_time();
							}
						}

						DataLog.i("save msg to file");
						// Each record is one line holding the send time and the encoded message.
						// msg_size grows by the raw message length, not the encoded length.
						msg_file_.fp().write((Util.get_utc_time() + 
									"," + Util.fencode_bs64(msg) + "\n").getBytes());
						msg_size += msg.length();
						msg_num += 1;
    				}
    			}
    			catch(Exception e)
    			{
    				// A failure inside one pass is logged and the file reopened, and the loop goes
    				// on.
    				DataLog.w("Exception, continue: " + e.getMessage());
    				msg_file_.open();
    			}
    		}

			// Normal shutdown closes the file and saves config before setting phase 0, because
			// stop() returns as soon as it sees phase 0.
			DataLog.i("back thread stop ...");

			set_unready();

			if(msg_file_.is_open()) msg_file_.close();

			Config.save_conf(true);

			set_phase(0);
    	}
    	catch(Exception e)
    	{
    		set_unready();
    		DataLog.e("Exception, to exit" + e.getMessage());
    		return;
    	}
    }
    
    /**
     * Reads the first line of ROOT_DIR + "DEBUG_MODE_SVR_ADDR". Returns "" when the file is absent
     * or empty, or when reading fails.
     */
    private String get_svrd()
    {
    	String svr = "";
        try
        {
            String dbg_file_path = Config.get_str("ROOT_DIR") + "DEBUG_MODE_SVR_ADDR";
            File dbg_addr_file = new File(dbg_file_path);
            if(!dbg_addr_file.isFile()) return "";
            
            RandomAccessFile dbg_file = new RandomAccessFile(dbg_file_path, "rw");
            svr = dbg_file.readLine();
            dbg_file.close();
            if(svr == null)
            {
            	svr = "";
            }
        }
        catch(Exception e)
        {
        	DataLog.e("Exception get_svrd: " + e.getMessage());
        }
        
        return svr;
    }
    
    /**
     * Rolls the message file with a limit of 10 before process_msgs uploads it. On success it
     * records LAST_SEND, saves config and zeroes the counters. On failure it sets last_send_err,
     * which blocks chk_to_send for the next ERR_GAP_MIN seconds.
     */
    private boolean send_msgs()
    {
    	msg_file_.roll_file(10);
    	
    	if(msg_file_.process_msgs(false))
    	{
		    last_send_ok = Util.get_utc_time();
		    Config.set("LAST_SEND", last_send_ok);
            Config.save_conf(true);

    	    msg_num = 0;
    	    msg_size = 0;
    	    return true;
    	}
    	else
        {
        	DataLog.w("send msgs fail");
	    	last_send_err = Util.get_utc_time();
        }
    	
    	return false;
    }
    
    
    /**
     * Adds a "msg_no" field before the closing brace: {"a":"bb"} with MSG_NO 7 becomes
     * {"a":"bb","msg_no":"7"}. Text shorter than 10 characters, or not ending in '}', is returned
     * unchanged and uses no number. Config is saved only when the value read after Config.ins is a
     * multiple of 10.
     */
    private String append_msg_no(String msg)
    {
    	String ret_msg = msg;
    	
    	int msg_len = msg.length();
    	if(msg_len < 10) return ret_msg;

    	if(msg.charAt(msg_len - 1) != '}')
    	{
    		return ret_msg;
    	}
    	
    	ret_msg = ret_msg.substring(0, msg_len - 1) + ",\"msg_no\":\"" + Config.get_str("MSG_NO") + "\"}";
    	Config.ins("MSG_NO");

        long msg_no = Config.get_int("MSG_NO");
        if(msg_no % 10 == 0)
        {
			Config.save_conf(true);
        }
    	
    	return ret_msg;
    }
    
    /**
     * Adds one row to ROOT_DIR + "debug_msg_to_svr.html" for a debug server reply. The fixed
     * fields, tid through did, go to the common column in that order, and the remaining keys go to
     * the extended column. Each call rebuilds the whole page from the rows kept from the old file
     * plus the new one.
     */
    private void save_debug_msg(String msg)
    {
    	StringBuilder common_info = new StringBuilder("");
    	StringBuilder more_info = new StringBuilder("");
    	
    	if(msg.equals(""))
    	{
    		return;
    	}

    	try
    	{
    		HashMap<String, String> msg_obj = new HashMap<String, String>();
    		msg_obj = Util.json2map(msg);
    		
    		// Each field is read and then removed, so only unnamed keys remain for ext_info; a
    		// missing key prints as "null".
    		String dtype = msg_obj.get("dtype");
    		msg_obj.remove("dtype");
    		
    		common_info.append("tid: " + msg_obj.get("tid") + ",&nbsp;&nbsp;");
    		msg_obj.remove("tid");

    		common_info.append("pid: " + msg_obj.get("pid") + ",&nbsp;&nbsp;");
    		msg_obj.remove("pid");
    		
    		common_info.append("pver: " + msg_obj.get("pver") + ",&nbsp;&nbsp;");
    		msg_obj.remove("pver");
    		
    		common_info.append("oszone: " + msg_obj.get("oszone") + ",&nbsp;&nbsp;");
    		msg_obj.remove("oszone");
    		
    		common_info.append("procname: " + msg_obj.get("procname") + ",&nbsp;&nbsp;");
    		msg_obj.remove("procname");
    		
    		common_info.append("procid: " + msg_obj.get("procid") + ",&nbsp;&nbsp;");
    		msg_obj.remove("procid");
    		
    		common_info.append("plang: " + msg_obj.get("plang") + ",&nbsp;&nbsp;");
    		msg_obj.remove("plang");
    		
    		common_info.append("uip: " + msg_obj.get("uip") + ",&nbsp;&nbsp;");
    		msg_obj.remove("uip");
    		
    		common_info.append("ostype: " + msg_obj.get("ostype") + ",&nbsp;&nbsp;");
    		msg_obj.remove("ostype");
    		
    		common_info.append("osver: " + msg_obj.get("osver") + ",&nbsp;&nbsp;");
    		msg_obj.remove("osver");
    		
    		common_info.append("osbit: " + msg_obj.get("osbit") + ",&nbsp;&nbsp;");
    		msg_obj.remove("osbit");
    		
    		common_info.append("oslang: " + msg_obj.get("oslang") + ",&nbsp;&nbsp;");
    		msg_obj.remove("oslang");
    		
    		common_info.append("tinstall: " + msg_obj.get("tinstall") + ",&nbsp;&nbsp;");
    		msg_obj.remove("tinstall");
    		
    		common_info.append("psource: " + msg_obj.get("psource") + ",&nbsp;&nbsp;");
    		msg_obj.remove("psource");
    		
    		common_info.append("uid: " + msg_obj.get("uid") + ",&nbsp;&nbsp;");
    		msg_obj.remove("uid");
    		
    		common_info.append("modver: " + msg_obj.get("modver") + ",&nbsp;&nbsp;");
    		msg_obj.remove("modver");
    		
    		common_info.append("BRAND: " + msg_obj.get("BRAND") + ",&nbsp;&nbsp;");
    		msg_obj.remove("BRAND");
    		
    		common_info.append("tstart: " + msg_obj.get("tstart") + ",&nbsp;&nbsp;");
    		msg_obj.remove("tstart");
    		
    		common_info.append("did: " + msg_obj.get("did"));
    		msg_obj.remove("did");
    		
    		String ext_info = Util.to_key_val(msg_obj);
    		// Line breaks are escaped so that each row stays on one line, which the row scan below
    		// needs when the file is read back.
    		ext_info = ext_info.replace("\n", "\\n");
    		ext_info = ext_info.replace("\r", "\\r");
    		
    		String common_info_s = common_info.toString();
    		common_info_s = common_info_s.replace("\n", "\\n");
    		common_info_s = common_info_s.replace("\r", "\\r");
    		
    		String html_to_path = Config.get_str("ROOT_DIR") + "debug_msg_to_svr.html";
    		File html_to_file = new File(html_to_path);
    		if(!html_to_file.exists())
    		{
    			html_to_file.createNewFile();
    		}
    		FileInputStream to_file = new FileInputStream(html_to_path);
    		InputStreamReader to_file_in = new InputStreamReader(to_file, "UTF-8");
            BufferedReader to_file_buff_r = new BufferedReader(to_file_in);
            int table_flag = 0;
            int tab_row_count = 0;
            String line_buff;
            // Keeps only lines after TBL_HEAD and before "</table>" that are longer than 20
            // characters, start with a row tag and end with "</td></tr>". Any other text in the
            // file is dropped on rewrite.
            while((line_buff = to_file_buff_r.readLine()) != null)
            {
            	if(line_buff.equals("</table>"))
            	{
            		break;
            	}
            	
            	int tr_index = line_buff.indexOf("</td></tr>");
            	if
            	(   table_flag == 1 &&
            		line_buff.length() > 20 &&
            		tr_index >= 0 && 
            		line_buff.substring(tr_index).equals("</td></tr>") &&
            		(line_buff.indexOf("<tr><td>") == 0 || line_buff.indexOf("<tr class=\"alt\"><td>") == 0)
            	)
            	{
            		tab_row_count += 1;
            		more_info.append(line_buff + "\n");
            	}
            	
            	if(line_buff.equals(TBL_HEAD))
            	{
            		table_flag += 1;
            	}
            }
            to_file_buff_r.close();
			
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String cur_time = simpleDateFormat.format(new Date());
			
    		String new_info = "<html><head><meta charset=\"UTF-8\"><title>debug_msg_to_svr</title>\n";
    		new_info += "<style type=\"text/css\">\n";
    		new_info += "#customers{font-family:\"Trebuchet MS\", Arial, Helvetica, sans-serif;width:100%;border-collapse:collapse;}";
    		new_info += "#customers td, #customers th {font-size:1em;border:1px solid #98bf21;padding:3px 7px 2px 7px;}";
    		new_info += "#customers th {font-size:1.1em;text-align:center;padding-top:5px;padding-bottom:4px;background-color:#A7C942;color:#ffffff;}";
    		new_info += "#customers tr.alt td {color:#000000;background-color:#EAF2D3;}\n";
    		new_info += "</style>\n";
    		new_info += "</head><body><h1 style=\"text-align:center\">Sparrow SDK Debug</h1><table id=\"customers\">\n";
    		new_info += TBL_HEAD + "\n\n";
    		new_info += "<!--you can delete table rows in this area begin-->\n";
    		if(!more_info.equals(""))
    		{
    			new_info += more_info.toString();
    		}
    		// The row class alternates by the number of kept rows: with 3 kept rows, the count is
    		// odd and the new row gets class "alt".
    		if(tab_row_count % 2 == 0)
    		{
    			new_info += "<tr><td>";
    		}
    		else
    		{
    			new_info += "<tr class=\"alt\"><td>";
    		}
    		
    		new_info += cur_time + "</td><td>" + dtype + "</td><td>" + ext_info + "</td><td>" + common_info_s + "</td></tr>\n";
    		new_info += "<!--you can delete table rows in this area end-->\n\n";
    		new_info += "</table></body></html>\n";
    		
            // Opens the file for overwrite, so the page just built replaces the old one.
            FileOutputStream out_file = new FileOutputStream(html_to_path);
            OutputStreamWriter to_file_out = new OutputStreamWriter(out_file, "UTF-8");
            to_file_out.write(new_info);
            to_file_out.flush();
            to_file_out.close();
    	}
    	catch(Exception e)
    	{
    		DataLog.e("Exception save_debug_msg: " + e.getMessage());
    	}
    }

    private Object String(String s)
    {
    	return null;
    }
}
