/*
 * Serializable response for a created transfer task, carrying numeric code and expire plus string
 * fields.
 */
package cydalin.web.file.transfer;

import java.io.Serializable;

public class CreateTaskRespons implements Serializable {
    public int code;
    public String message;
    public String transfer_key;
    public String id;
    public String link;
    public String prefix;
    public int expire;
}
