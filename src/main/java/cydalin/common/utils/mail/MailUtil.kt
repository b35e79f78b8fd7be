/*
 * Turns a Mail into a MimeMessage ready for Transport.send. It sets SMTP properties with
 * authentication, STARTTLS and timeouts, opens a Session, and fills TO, CC and BCC recipients. It
 * adds an HTML body part and one part per attached file inside a mixed multipart.
 * MailAuthenticator supplies the sender address and password when the session logs in.
 */
package cydalin.common.utils.mail

import android.text.Html
import android.text.Spanned
import java.util.Properties
import javax.activation.DataHandler
import javax.activation.FileDataSource
import javax.mail.Address
import javax.mail.Authenticator
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.PasswordAuthentication
import javax.mail.Session
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import javax.mail.internet.MimeUtility
import cydalin.common.klog.KLog

object MailUtil {

    /**
     * 建立一封邮件
     */
    @Throws(MessagingException::class)
    fun createMailMessage(mail: Mail): MimeMessage {

        val props = Properties()
        props["mail.smtp.host"] = mail.mailServerHost
        props["mail.smtp.port"] = mail.mailServerPort
        props["mail.smtp.auth"] = "true"
        // 60 * 1000 = 60000 ms for connect, read and write.
        props["mail.smtp.connectiontimeout"] = 60 * 1000
        props["mail.smtp.timeout"] = 60 * 1000
        props["mail.smtp.writetimeout"] = 60 * 1000
        props["mail.smtp.starttls.enable"]= "true"
        props["mail.smtp.EnableSSL.enable"]="true"
        // Hosts whose name contains "smtp" always use mail.sslFactory with no fallback to a plain
        // socket; other hosts use it only when openSSL is true, which also sets
        // mail.smtp.ssl.enable.
        if (mail.mailServerHost.contains("smtp")) {
            KLog.e("createMailMessage", "createMailMessage: smtp")
            props["mail.smtp.socketFactory.class"] = mail.sslFactory
            props["mail.smtp.socketFactory.fallback"] = "false"
            props["mail.smtp.quitwait"] = "false"
        } else {
            KLog.d("createMailMessage", "createMailMessage: not smtp")
            props.put("mail.smtp.ssl.enable", mail.openSSL)
            if (mail.openSSL) {
                props["mail.smtp.socketFactory.class"] = mail.sslFactory
            }
        }
        // Login uses fromAddress and password through MailAuthenticator.
        val session = Session.getDefaultInstance(props, MailAuthenticator(mail.fromAddress, mail.password))
        KLog.d("MailSender-----", "createMailMessage--$props--session--$session")
        val message = MimeMessage(session)
        message.setFrom(InternetAddress(mail.fromAddress))
        // Each address string is parsed by InternetAddress; a malformed one throws, and sendMail
        // reports that through onError.
        var address: Array<Address> = mail.toAddress.map { InternetAddress(it) as Address }.toTypedArray()
        message.setRecipients(Message.RecipientType.TO, address)
        address = mail.ccAddress.map { InternetAddress(it) as Address }.toTypedArray()
        message.setRecipients(Message.RecipientType.CC, address)
        address = mail.bccAddress.map { InternetAddress(it) as Address }.toTypedArray()
        message.setRecipients(Message.RecipientType.BCC, address)
        message.subject = mail.subject
        val multipart = MimeMultipart()
        val contentPart = MimeBodyPart()
        // Spanned content is converted with Html.toHtml; anything else is passed unchanged but
        // still labelled UTF-8 HTML.
        if (mail.content is Spanned) {
            contentPart.setContent(Html.toHtml(mail.content as Spanned), "text/html;charset=UTF-8")
        } else {
            contentPart.setContent(mail.content, "text/html;charset=UTF-8")
        }
        multipart.addBodyPart(contentPart)
        // A failure while adding attachments is only logged; the message keeps the parts added
        // before it.
        try {
            for (file in mail.attachFiles) {
                val bodyPart = MimeBodyPart()
                val fds = FileDataSource(file)
                bodyPart.dataHandler = DataHandler(fds)
                // encodeText keeps non-ASCII file names valid in MIME headers.
                bodyPart.fileName = MimeUtility.encodeText(fds.name)
                multipart.addBodyPart(bodyPart)
            }
        } catch (e: Exception) {
            KLog.e("MailUtil", "createMailMessage: " + e.localizedMessage)
        }

        multipart.setSubType("mixed")
        message.setContent(multipart)
        // Updates headers such as Content-Type from the multipart before the message is returned.
        message.saveChanges()
        return message
    }

    /**
     * Returns the same stored credentials whenever the session asks.
     */
    class MailAuthenticator(private val userName: String, private val password: String) : Authenticator() {

        override fun getPasswordAuthentication(): PasswordAuthentication {
            return PasswordAuthentication(this.userName, this.password)
        }
    }

}
