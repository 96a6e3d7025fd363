/*
 * Names the relative endpoint for the article category list, with no parameters or headers.
 */
package app.login.network.http.request;

public final class ArticleCategoryListRequest implements com.hjq.http.config.IRequestApi {
    @Override
    public String getApi() {
        return "open/app/v1/tele/articleCategory/list";
    }
}
