package app.model.response;

/**
 * The backend's codes for third-party login (authType) and for what the client sends (authModeType).
 */
public final class LoginType {

    public enum Platform {
        WE_CHAT(1), QQ(2);

        private final int status;

        Platform(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public enum TokenType {
        ACCESS_TOKEN(1);

        private final int status;

        TokenType(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
