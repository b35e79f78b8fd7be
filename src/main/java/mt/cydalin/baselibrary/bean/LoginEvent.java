/*
 * Holds one login flag, fixed by the constructor and exposed as a public field.
 */
package mt.cydalin.baselibrary.bean;

public class LoginEvent {
    public boolean isLogin = false;

    public LoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
