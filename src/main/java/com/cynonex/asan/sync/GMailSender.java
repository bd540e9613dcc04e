package com.cynonex.asan.sync;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail with file attachments over Gmail SMTP, logging in with the account given at
 * construction. The host and port come from the system properties gmail.smtp.host and
 * gmail.smtp.port (default smtp.gmail.com, port 465 over SSL). When gmail.smtp.port is set, SSL is
 * still used unless gmail.smtp.ssl is "false".
 */
public class GMailSender {

    static {
        Security.addProvider(new JSSeProvider());
    }

    private final Session session;
    private final List<BodyPart> attachments = new ArrayList<>();

    public GMailSender(String user, String password) {
        String host = System.getProperty("gmail.smtp.host", "smtp.gmail.com");
        String portProperty = System.getProperty("gmail.smtp.port");
        String port = portProperty != null ? portProperty : "465";
        boolean ssl = portProperty == null || !"false".equals(System.getProperty("gmail.smtp.ssl"));

        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.user", user);
        if (ssl) {
            props.put("mail.smtp.ssl.enable", "true");
        }
        session = Session.getInstance(props, new GMailAuthenticator(user, password));
    }

    /** Adds the file at absPath as an attachment of the next mail, under its own file name. */
    public void addAttachment(String absPath) throws MessagingException {
        MimeBodyPart attachmentPart = new MimeBodyPart();
        attachmentPart.setDataHandler(new DataHandler(new FileDataSource(absPath)));
        attachmentPart.setFileName(new File(absPath).getName());
        attachments.add(attachmentPart);
    }

    /** Sends a plain-text mail with the added attachments; recipients is a comma-separated list. */
    public synchronized void sendMail(String subject, String body, String sender, String recipients)
            throws MessagingException {
        MailcapCommandMap mailcap = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        mailcap.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mailcap.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mailcap.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mailcap.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mailcap.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        CommandMap.setDefaultCommandMap(mailcap);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);

        BodyPart textPart = new MimeBodyPart();
        textPart.setText(body);
        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(textPart);
        for (BodyPart attachment : attachments) {
            multipart.addBodyPart(attachment);
        }
        message.setContent(multipart);

        Transport.send(message);
    }
}
