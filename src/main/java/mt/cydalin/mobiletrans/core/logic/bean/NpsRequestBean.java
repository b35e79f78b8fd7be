/*
 * A request envelope whose params field takes the type T. The three static MODE strings are values
 * for the mode field.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class NpsRequestBean<T> {

    public String action;
    public String session_id;
    public String version;
    public static String MODE_H5_TO_APP = "h5_to_app";
    public static String MODE_APP_TO_H5 = "app_to_h5";
    public static String MODE_APP_TO_RESP = "app_no_resp";
    public String mode;
    public T params;

}
