package cydalin.android.data.management;

import android.content.Context;

import java.util.List;

import cydalin.base.data.management.TransferType;

/**
 * 数据采集器接口
 */
public interface BaseCollector {

    /**
     * 获取该类型的数据列表
     *
     * @param context Context
     * @return 该类型的数据列表
     */
    List<Object> getItemList(Context context);

    /**
     * 该采集器的数据类型
     *
     * @return 数据类型
     */
    TransferType getType();
}
