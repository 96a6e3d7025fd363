package app.model.response;

/**
 * Reply of Baidu's aasr query, of which nothing is read yet.
 */
public class PlaceholderBean {
}
