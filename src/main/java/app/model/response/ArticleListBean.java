/*
 * Holds an int total, a code, a msg string and a list of Article rows, each with an int id, title,
 * author, content, icon string and a category id. total is stored on its own, so nothing keeps it
 * equal to rows.size().
 */
package app.model.response;

import java.io.Serializable;
import java.util.List;

public class ArticleListBean implements Serializable {

    /**
     * Set only through setTotal or direct field access and never derived from rows, so it can
     * differ from the list length.
     */
    public int total;
    public int code;
    public String msg;
    /**
     * Null until set; getRows returns the stored list itself, not a copy.
     */
    public List<Article> rows;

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

    public List<Article> getRows() {
        return rows;
    }

    public void setRows(List<Article> rows) {
        this.rows = rows;
    }


    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Static nested entry type; its int fields default to 0 and its String fields to null when
     * never set.
     */
    public static class Article {

        public int teleArticleId;
        public String articleTitle;
        public String articleAuthor;
        public String articleContent;
        public String articleIcon;
        /**
         * Shares the int type of ArticleCategory.teleArticleCategoryId, so the two values can be
         * compared directly; nothing here checks that such a category exists.
         */
        public int teleArticleCategoryId;

        public void setTeleArticleId(int teleArticleId) {
            this.teleArticleId = teleArticleId;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public void setArticleAuthor(String articleAuthor) {
            this.articleAuthor = articleAuthor;
        }

        public void setArticleContent(String articleContent) {
            this.articleContent = articleContent;
        }

        public void setArticleIcon(String articleIcon) {
            this.articleIcon = articleIcon;
        }

        public void setTeleArticleCategoryId(int teleArticleCategoryId) {
            this.teleArticleCategoryId = teleArticleCategoryId;
        }


        public String getArticleIcon() {
            return articleIcon;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public int getTeleArticleCategoryId() {
            return teleArticleCategoryId;
        }

        public int getTeleArticleId() {
            return teleArticleId;
        }

        public String getArticleAuthor() {
            return articleAuthor;
        }

        public String getArticleContent() {
            return articleContent;
        }
    }
}
