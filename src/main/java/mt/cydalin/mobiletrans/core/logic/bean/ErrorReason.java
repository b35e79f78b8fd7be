/*
 * Numeric result codes: 0 for success, 1 for a general failure, 2 for a read failure and 3 for a
 * write failure.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class ErrorReason {

    public static final int success = 0;//成功
    public static final int failed = 1;
    public static final int failedRead = 2;
    public static final int failedWrite = 3;

}
