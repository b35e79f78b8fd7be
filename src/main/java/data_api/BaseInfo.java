/*
 * Holds process-wide base info as key/value pairs in one static map behind synchronized methods.
 * init() creates the map; before it, set returns -1, get returns "" and size returns 0. wait()
 * lets callers block until enough entries exist.
 */
package data_api;

import java.util.HashMap;
import java.util.Map;

public class BaseInfo 
{
	public static Map<String, String> data_;
	private static int MIN_BASE_INFO_NUM = 14;
    
    public static synchronized void init()
    {
        data_ = new HashMap<String, String>();
    }
    
    /**
     * Needs init() first, since it does not check for a null map.
     */
    public static synchronized void clear()
    {
        data_.clear();
    }
    
    public static synchronized int set(String key, String val)
    {
        if(data_ == null)
        {
        	return -1;
        }
        
        data_.put(key, val);
        
        return 0;
    }
    
    /**
     * Returns "" for a missing key, because toString on the null result throws and is caught.
     */
    public static synchronized String get(String key)
    {
        if(data_ == null)
        {
        	return "";
        }

		try
		{
			return data_.get(key).toString();
		}
		catch(Exception e)
		{
			return "";
		}
    }

    public static synchronized String get_data() 
    {
		try
		{
			return Util.mapToJson(data_).toString();
		}
		catch(Exception e)
		{
			return "";
		}
    }
   
    public static synchronized void get_all(Map<String, String> map)
    {
        if(data_ == null)
        {
        	return;
        }
        
        for(Map.Entry<String, String> entry : data_.entrySet())
        {
		    map.put(entry.getKey(), entry.getValue());
		}
    }

	public static synchronized int size() 
    {
        if(data_ == null)
        {
        	return 0;
        }
        
		return data_.size();
	}

	/**
	 * Polls once a second while fewer than 14 entries exist, at most retry_num times; with 3 it
	 * waits up to 3 s.
	 */
	public static boolean wait(int retry_num)
    {    
	    try
	    {
			while((--retry_num) >= 0 && size() < MIN_BASE_INFO_NUM)
			{
				Thread.sleep(1000);
			}
			
			return size() >= MIN_BASE_INFO_NUM;
		} 
		catch (Exception e)
		{
			return false;
		}
	}	 	
}
