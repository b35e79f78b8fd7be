/*
 * Contract for one data source: the type it gathers and its collected items.
 */
package mt.cydalin.mobiletrans.core.collect;

import android.content.Context;

import java.util.List;

/**
 * 收集数据接口
 */
public interface BaseCollector {
     TransferType getType();
     List<Object> getItemList(Context context);
}
