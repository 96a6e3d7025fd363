/*
 * Holds paging and filter values for the article list endpoint. Each setter returns this, so the
 * calls can be chained before the request is sent.
 */
package app.login.network.http.request;

public final class ArticleListRequest implements com.hjq.http.config.IRequestApi {
    /**
     * These are plain ints, so any value left unset goes out as 0 rather than being absent.
     */
    public int isRecommend;
    public int pageNum;
    public int pageSize;
    public int teleArticleCategoryId;

    public ArticleListRequest setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
        return this;
    }

    public ArticleListRequest setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public ArticleListRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ArticleListRequest setTeleArticleCategoryId(int teleArticleCategoryId) {
        this.teleArticleCategoryId = teleArticleCategoryId;
        return this;
    }

    @Override
    public String getApi() {
        return "open/app/v1/tele/article/list";
    }
}
