/*
 * Supplies one fixed user name and password, set at construction, to JavaMail whenever a session
 * asks for authentication.
 */
package com.cynonex.asan.sync;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class GMailAuthenticator extends Authenticator {
    String user;
    String pw;
 
    public GMailAuthenticator (String username, String password)
    {
        super();
        this.user = username;
        this.pw = password;
    }
    @Override
    public PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(user, pw);
    }
}
