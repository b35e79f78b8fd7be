/*
 * Result of creating a transfer task: a code and a message, plus link, id, expire, prefix and
 * transfer_key.
 */
package mt.cydalin.mobiletrans.core.logic.bean.trans;

import java.io.Serializable;

public class CreateTaskRespons implements Serializable {

    public int code;
    public String message;
    public String link;
    public String id;
    public int expire;
    public String prefix;
    public String transfer_key;

}
