/*
 * One log record: category, act and label strings, an int value and an addition flag.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class NpsLogBean {

    public String category;
    public String act;
    public String label;
    public int value;
    public boolean addition;

}
