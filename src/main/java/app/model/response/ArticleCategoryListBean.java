/*
 * Plain serializable holder for a code, a msg string and a list of ArticleCategory entries, each
 * pairing an int id with a name. Every field is public, so the getters and setters are only one
 * way in, and nothing checks values.
 */
package app.model.response;

import java.io.Serializable;
import java.util.List;

public class ArticleCategoryListBean implements Serializable {

    public int code;
    public String msg;
    /**
     * setData stores the caller's list reference, so later changes to that list show through
     * getData; a null list stays null.
     */
    public List<ArticleCategory> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ArticleCategory> getData() {
        return data;
    }

    public void setData(List<ArticleCategory> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries need no enclosing instance; the int id reads as 0 until set.
     */
    public static class ArticleCategory {

        public int teleArticleCategoryId;
        public String articleCategoryName;

        public void setTeleArticleCategoryId(int teleArticleCategoryId) {
            this.teleArticleCategoryId = teleArticleCategoryId;
        }

        public void setArticleCategoryName(String articleCategoryName) {
            this.articleCategoryName = articleCategoryName;
        }

        public int getTeleArticleCategoryId() {
            return teleArticleCategoryId;
        }

        public String getArticleCategoryName() {
            return articleCategoryName;
        }
    }
}
