package mt.cydalin.mobiletrans.nps;

/*请求数据Bean*/
public class NpsRequestBean<T> {
    public static String MODE_APP_TO_H5 = "app_to_h5";
    public static String MODE_H5_TO_APP = "h5_to_app"; // 弹窗使用 H5 to APP
    public static String MODE_APP_TO_RESP = "app_no_resp"; // 弹窗使用 APP to H5
    public String action;// 操作码
    public String session_id;// 请求id，用于结果数据进行校验，一般用于多线程数据环境。
    public String version;// 软件版本号
    public String mode;// 受数据流向信息
    public T params;// 携带数据
}
