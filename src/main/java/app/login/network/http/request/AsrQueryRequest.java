package app.login.network.http.request;

public class AsrQueryRequest implements d.o.d.j.d_2, d.o.d.j.f_2, d.o.d.j.b_2 {

    public String access_token;
    /**
     * This is a single String, not a list.
     */
    public String task_ids;


    public AsrQueryRequest setAccessToken(String accessToken) {
        access_token = accessToken;
        return this;
    }

    public AsrQueryRequest setTaskIds(String taskIds) {
        task_ids = taskIds;
        return this;
    }

    /**
     * Read when called. An unset token leaves "access_token=null" in the path.
     */
    @Override
    public String getPath() {
        return "rpc/2.0/aasr/v1/query?access_token=" + access_token;
    }

    @Override
    public String a() {
        return "https://aip.baidubce.com/";
    }

    @Override
    public String b() {
        return "";
    }
}
