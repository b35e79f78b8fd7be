/*
 * A reply record: an int status plus action, session_id, result and msg strings.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class NpsResponseBean {

    public int status;
    public String action;
    public String session_id;
    public String result;
    public String msg;


}
