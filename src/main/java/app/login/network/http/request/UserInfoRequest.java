package app.login.network.http.request;

/**
 * No fields and no Authorization value, only a fixed path.
 */
public final class UserInfoRequest implements d.o.d.j.b_2 {
    @Override
    public String b() {
        return "user/info";
    }
}
