package cydalin.web.file.transfer;

import java.io.Serializable;

/**
 * Reply of register/: the access token, whether the uuid was registered before, and the user id.
 */
public class RegisterBean implements Serializable {

    private String access_token;
    private boolean alread_user;
    private String uuid;

    public String getAccess_token() {
        return access_token;
    }

    public boolean isAlread_user() {
        return alread_user;
    }

    public String getUuid() {
        return uuid;
    }
}
