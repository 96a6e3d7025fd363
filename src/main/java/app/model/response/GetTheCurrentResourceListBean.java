/*
 * Holds a code, msg and list of DataBean entries, each with a resource id, name and three int
 * counters; Lombok @Data generates all accessors.
 */
package app.model.response;

import java.util.List;

import lombok.Data;

@Data
public class GetTheCurrentResourceListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    @Data
    public static class DataBean {

        public int resResourceId;
        public String resResourceName;
        public int startNum;
        public int addNum;
        public int useNum;
    }
}
