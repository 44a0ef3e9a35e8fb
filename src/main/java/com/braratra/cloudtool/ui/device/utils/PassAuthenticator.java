/*
 * Supplies EmailSend's fixed sender account as login credentials whenever a mail Session with
 * authentication enabled asks for them.
 */
package com.braratra.cloudtool.ui.device.utils;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class PassAuthenticator extends Authenticator {
    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        // 用户密码
        return new PasswordAuthentication(
                EmailSend.FROMEMAIL, EmailSend.FROMPASSWORD
        );
    }
}
