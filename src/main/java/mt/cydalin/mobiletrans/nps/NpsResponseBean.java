/*
 * Reply to the page; action and session_id are copied from the request.
 */
package mt.cydalin.mobiletrans.nps;

/*响应数据Bean*/
public class NpsResponseBean {
    public String action;
    public String session_id;
    public int status;
    public String msg;
    public String result;
}
