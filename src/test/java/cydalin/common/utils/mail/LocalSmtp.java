package cydalin.common.utils.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import cydalin.common.utils.config.AppKeyAndIdConfig;

/** The SMTP server the mail tests point the app at: GreenMail on 127.0.0.1, with the app's account. */
public final class LocalSmtp {

    public static final String ACCOUNT = "app@mail.sender.example";

    private LocalSmtp() {
    }

    /** Starts it and sets the app's SMTP setting to it (before the app reads it). */
    public static GreenMail start() {
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        System.setProperty(AppKeyAndIdConfig.SMTP_PROPERTY, "127.0.0.1:" + smtp.getSmtp().getPort());
        return smtp;
    }

    /** No mail left from an earlier test, and the app's account known. */
    public static void reset(GreenMail smtp) throws Exception {
        smtp.purgeEmailFromAllMailboxes();
        smtp.setUser(ACCOUNT, ACCOUNT, "<SMTP_PASSWORD>");
    }
}
