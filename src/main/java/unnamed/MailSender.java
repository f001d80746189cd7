/*
 * Sends plain-text mail through the SMTP host fixed at construction. Each sendMail call sets that
 * host in a session, builds one message from the sender, the recipients, the subject and the body,
 * and hands it to the transport. Any failure is thrown as MessagingException.
 */
package unnamed;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSender {
    private String smtpHost;
    
    public MailSender(String  smtpHost) {
        this.smtpHost = smtpHost;
    }
    
    public void sendMail(String[] recipients, String subject, String msgText, String sender) throws MessagingException {
        boolean debug = false;
        Properties mailProps = new Properties();
        mailProps.put("mail.smtp.host", smtpHost);
        
        // create some properties and get the default Session
        Session session = Session.getDefaultInstance(mailProps, null);
        // debug is always false here, so the session prints no protocol trace.
        session.setDebug(debug);

        // create a message
        Message msg = new MimeMessage(session);

        // set the from and to address
        InternetAddress addressFrom = new InternetAddress(sender);
        msg.setFrom(addressFrom);

        InternetAddress[] addressTo = new InternetAddress[recipients.length];
        for (int i = 0; i < recipients.length; i++) {
            // A malformed address throws AddressException, a MessagingException, before anything
            // is sent.
            addressTo[i] = new InternetAddress(recipients[i]);
        }
        msg.setRecipients(Message.RecipientType.TO, addressTo);

        // Setting the Subject and Content Type
        msg.setSubject(subject);
        msg.setContent(msgText, "text/plain");
        
        // Blocks until the transport has accepted or rejected the message.
        Transport.send(msg);
    }
}
