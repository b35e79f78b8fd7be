/*
 * Carries no data; the instance's type alone serves as the signal.
 */
package cydalin.billing.event;

/**
 * 活动数据获取完成的事件
 */
public class EventHadGetFinish {

    public EventHadGetFinish() {

    }
}
