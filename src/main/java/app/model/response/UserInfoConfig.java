package app.model.response;

import com.google.gson.Gson;
import com.ralvifen.tele.utils.CacheToolsUtil;

import lombok.Data;

/**
 * The signed-in user's account and VIP state. Setters change the current copy only;
 * setUserInfoCache saves it to CacheToolsUtil and getUserInfoCache reads it back, so callers
 * take getInstance() afresh instead of keeping the object.
 */
@Data
public class UserInfoConfig {

    private static final String CACHE_KEY = "userInfoCache";
    private static UserInfoConfig instance;

    private String token;
    private Boolean isLoginState;
    private String phoneNum;
    private String appUserId;
    private String userName;
    private String nickName;
    private String avatar;
    private int sex;
    /** 1 = VIP. */
    private int isVip;
    private int isPermanent;
    private int vipType;
    private String startTime;
    private String nextTime;
    /** "yyyy-MM-dd HH:mm:ss". */
    private String endTime;

    /** The first call reads the saved copy, so a restarted app is still signed in. */
    public static UserInfoConfig getInstance() {
        if (instance == null) {
            instance = new UserInfoConfig();
            instance.getUserInfoCache();
        }
        return instance;
    }

    public void setUserInfoCache() {
        CacheToolsUtil.getInstance().putString(CACHE_KEY, new Gson().toJson(this));
    }

    /** Makes the saved copy the current one; nothing changes when none is saved. */
    public void getUserInfoCache() {
        String json = CacheToolsUtil.getInstance().getString(CACHE_KEY);
        if (!json.isEmpty()) {
            instance = new Gson().fromJson(json, UserInfoConfig.class);
        }
    }

    /** Signs out: forgets every field and the saved copy. */
    public void clearUserInfo() {
        instance = new UserInfoConfig();
        CacheToolsUtil.getInstance().remove(CACHE_KEY);
    }
}
