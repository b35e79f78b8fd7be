/*
 * Integer codes for the two phone operating systems, iOS 0 and Android 1.
 */
package cydalin.data.transfer.management.bean;

public class Platform {

    /**
     * 苹果系统
     */
    public static final int IOS = 0;
    /**
     * 安卓系统
     */
    public static final int Android = 1;

}
