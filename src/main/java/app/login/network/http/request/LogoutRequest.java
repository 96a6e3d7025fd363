package app.login.network.http.request;

/**
 * Has no fields and no Authorization value, only a path.
 */
public final class LogoutRequest implements d.o.d.j.b_2 {
    @Override
    public String b() {
        return "user/logout";
    }
}
