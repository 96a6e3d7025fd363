/*
 * Obtains an OAuth access token by POSTing a client-credentials request to a fixed token endpoint,
 * reading the whole response body and taking the access_token field from its JSON. getAccessToken
 * passes its built-in key pair to requestAccessToken, which does all the work and returns null on
 * any failure.
 */
package app.overlay;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaiduAuth {
    /**
     * 获取权限token
     */
    public static String getAccessToken() {
        // ApiKey
        String clientId = "YOUR_API_KEY";
        // SecretKey
        String clientSecret = "YOUR_SECRET_KEY";
        return requestAccessToken(clientId, clientSecret);
    }
    /**
     * 获取API访问token
     * @param ak - 百度云官网获取的 API Key
     * @param sk - 百度云官网获取的 Securet Key
     * @return access_token，失败时返回 null
     */
    public static String requestAccessToken(String ak, String sk) {
        String authHost = "https://aip.baidubce.com/oauth/2.0/token?";
        String getAccessTokenUrl = authHost
// 1. grant_type为固定参数
                + "grant_type=client_credentials"
// 2. 官网获取的 API Key
                + "&client_id=" + ak
// 3. 官网获取的 Secret Key
                + "&client_secret=" + sk;
        try {
            URL realUrl = new URL(getAccessTokenUrl);
// 打开和URL之间的连接
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.connect();
            // Each response header is printed to standard error before the body is read.
            Map<String, List<String>> map = connection.getHeaderFields();
// 遍历所有的响应头字段
            for (String key : map.keySet()) {
                System.err.println(key + "--->" + map.get(key));
            }
            // Lines are joined without separators; the JSON parser does not need the dropped line
            // breaks.
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String result = "";
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
            JSONObject jsonObject = new JSONObject(result);
            // A body without access_token makes getString throw, which lands in the catch below
            // just like an HTTP or network failure, so callers see null.
            return jsonObject.getString("access_token");
        } catch (Exception e) {
            System.err.printf("获取token失败！");
            e.printStackTrace(System.err);
        }
        return null;
    }
}
