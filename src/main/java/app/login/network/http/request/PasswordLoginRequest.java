package app.login.network.http.request;

/**
 * Both fields stay null until set, and each setter returns this.
 */
public final class PasswordLoginRequest implements d.o.d.j.b_2 {
    public String phone;
    public String password;

    public PasswordLoginRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public PasswordLoginRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String b() {
        return "user/login";
    }
}
