/*
 * Holds the settings and parts of one outgoing mail as plain fields with getters and setters; it
 * sends and checks nothing itself. Every field starts non-null (empty texts and empty lists), so a
 * reader of an unset field gets an empty value rather than null, though any setter may still store
 * null.
 */
package cydalin.common.utils.mail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One mail for MailSender: the SMTP server and account it goes out through, its recipients,
 * subject, body and attached files.
 */
public class Mail {

    private String mailServerHost = "";
    /**
     * Kept as text, not a number; an empty text means no port was set.
     */
    private String mailServerPort = "";
    /**
     * Connect with SSL from the start (hosts named "smtp..." always do); otherwise plain, upgraded
     * by STARTTLS when the server offers it.
     */
    private boolean openSSL = false;
    /**
     * The class name of the socket factory for SSL connections, held as text rather than as an
     * instance.
     */
    private String sslFactory = "javax.net.ssl.SSLSocketFactory";
    private String fromAddress = "";
    private String password = "";
    /**
     * The recipient lists start empty and are handed out by reference, so a caller can add
     * addresses straight into them without a setter.
     */
    private List<String> toAddress = new ArrayList<>();
    private List<String> ccAddress = new ArrayList<>();
    private List<String> bccAddress = new ArrayList<>();
    private String subject = "";
    /**
     * Sent as HTML; a Spanned body is converted to HTML first.
     */
    private CharSequence content = "";
    /**
     * Starts empty; like the recipient lists it is returned and stored by reference.
     */
    private List<File> attachFiles = new ArrayList<>();

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public boolean getOpenSSL() {
        return openSSL;
    }

    public void setOpenSSL(boolean openSSL) {
        this.openSSL = openSSL;
    }

    public String getSslFactory() {
        return sslFactory;
    }

    public void setSslFactory(String sslFactory) {
        this.sslFactory = sslFactory;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the live list: changes made to it change this mail.
     */
    public List<String> getToAddress() {
        return toAddress;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to the caller's list also show
     * here.
     */
    public void setToAddress(List<String> toAddress) {
        this.toAddress = toAddress;
    }

    public List<String> getCcAddress() {
        return ccAddress;
    }

    public void setCcAddress(List<String> ccAddress) {
        this.ccAddress = ccAddress;
    }

    public List<String> getBccAddress() {
        return bccAddress;
    }

    public void setBccAddress(List<String> bccAddress) {
        this.bccAddress = bccAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public List<File> getAttachFiles() {
        return attachFiles;
    }

    public void setAttachFiles(List<File> attachFiles) {
        this.attachFiles = attachFiles;
    }
}
