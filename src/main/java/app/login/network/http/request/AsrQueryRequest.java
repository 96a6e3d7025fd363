/*
 * Builds a query call to the same fixed host, with the token in the path's query string and
 * task_ids held as a field. getApi is empty, so the path ends the address.
 */
package app.login.network.http.request;

public class AsrQueryRequest implements com.hjq.http.config.IRequestHost, com.hjq.http.config.IRequestPath, com.hjq.http.config.IRequestApi {

    public String access_token;
    public String task_ids;


    public AsrQueryRequest setAccessToken(String accessToken) {
        access_token = accessToken;
        return this;
    }

    public AsrQueryRequest setTaskIds(String taskIds) {
        task_ids = taskIds;
        return this;
    }

    @Override
    public String getPath() {
        return "rpc/2.0/aasr/v1/query?access_token=" + access_token;
    }

    @Override
    public String getHost() {
        return "https://aip.baidubce.com/";
    }

    @Override
    public String getApi() {
        return "";
    }
}
