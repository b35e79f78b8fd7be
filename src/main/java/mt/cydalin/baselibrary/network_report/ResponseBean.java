/*
 * Generic response envelope with a status code, message and payload; EmptyStringAsNullTypeAdapter
 * reads an empty-string payload in the JSON as null.
 */
package mt.cydalin.baselibrary.network_report;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;

/**
 * 基础返回
 */
public class ResponseBean<T> implements Serializable {

    @JsonAdapter(value = EmptyStringAsNullTypeAdapter.class)
    public T data;

    public int code;

    public String msg;

    @Override
    public String toString() {
        return "ResponseBean{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
