/*
 * Holds the profile reply: the code and msg envelope, with the user's profile nested in data.
 * Lombok @Data generates accessors for both classes.
 */
package app.model.response;

import lombok.Data;

/**
 * Reply of app/v1/tele/user/getUserInfo.
 */
@Data
public class UserInfoBean {

    public int code;
    public String msg;
    public UserInfoData data;

    @Data
    public static class UserInfoData {
        public String appUserId;
        public String userName;
        public String nickName;
        public String avatar;
        public int sex;
    }
}
