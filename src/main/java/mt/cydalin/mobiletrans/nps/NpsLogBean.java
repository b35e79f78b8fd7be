/*
 * Params of a log message; label holds the JSON text that NpsDialog parses.
 */
package mt.cydalin.mobiletrans.nps;

/**
 * 数据采集
 */
public class NpsLogBean {
    public  String category;
    public  String act;
    public String label;
    public  int value;
    public  boolean addition;
}
