package app.login.network.http.request;

public final class EmptyPathRequest implements d.o.d.j.b_2 {

    /**
     * Always returns an empty path string. This class has no fields.
     */
    @Override
    public String b() {
        return "";
    }
}
