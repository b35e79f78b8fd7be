/*
 * Lists the states a transfer or download reports, ending in Success or Fail.
 */
package cydalin.base.data.management;

/**
 * 传输/下载进度状态
 */
public enum ProgressState {
    Start,
    Wait,
    Success,
    Fail
}
