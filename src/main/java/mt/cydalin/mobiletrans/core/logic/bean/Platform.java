/*
 * Integer codes for the two phone platforms: 0 for iOS, 1 for Android.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class Platform {
    public static final int IOS = 0;
    public static final int Android = 1;
}
