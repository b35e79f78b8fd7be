/*
 * Gson envelope for API answers, holding a status code, a message and a typed payload; an
 * empty-string payload is read as null.
 */
package cydalin.common.utils.network_report;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;

public class ResponseBean<T> implements Serializable {
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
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
