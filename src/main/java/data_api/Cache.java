package data_api;

import java.util.ArrayList;
import java.util.List;

public class Cache 
{
	private static List<String> datas_;
	private static int max_size_ = 1000;

    public static synchronized void init()
    {
    	datas_ = new ArrayList<String>();
    	max_size_ = 1000;
    }
    
    public static synchronized int put(String data)
    {
    	// The check matches full(), so at most max_size_ entries fit.
    	// A max_size_ of 0 or below means no limit.
    	if(max_size_ > 0 && datas_.size() >= max_size_)
    	{
    		return -1;
    	}
    	
    	datas_.add(data);
    	return 0;
    }
    
    public static synchronized String get()
    {
    	// The run loop treats "" as no message, so an empty string that was put is
    	// indistinguishable from an empty cache.
    	if(datas_.isEmpty())
    	{
    		return "";
    	}
    	
    	String data = datas_.get(0);
    	datas_.remove(0);
    	return data;
    }

    public static synchronized Boolean full()
    {
    	return datas_.size() >= max_size_;
    }
}
