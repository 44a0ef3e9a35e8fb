/*
 * Sends files from the device as attachments of one SMTP email, logged in with the fixed sender
 * account. Every SendEmail overload builds its own Session from the host and port fields, with
 * STARTTLS required and PassAuthenticator for login. It puts one attachment part per file, then a
 * plain-text body, into a mixed multipart and sends it. Success is reported as a boolean, never as
 * an exception.
 */
package com.braratra.cloudtool.ui.device.utils;

import android.util.Log;

import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailSend {
	public static final String FROMEMAIL = "sender@mail.example";//发件人邮箱
	public static final String FROMPASSWORD = "YOUR_SMTP_PASSWORD";
	/**
	 * _HOST and _PORT are mutable statics read on each call, both for the session properties and
	 * for connect, so a change applies to the next send.
	 */
	public static String _HOST = "smtp.exmail.qq.com";// 服务器
	public static String _PORT = "25";// 端口
	/**
	 * 只发送一个附件
	 */
	public static boolean SendEmail(String path, String toEmail){
		Properties props = new Properties();
		props.put("mail.smtp.protocol", "smtp");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.host", _HOST);
		props.put("mail.smtp.port", _PORT);
		// With starttls.required, the session will not send over _PORT unless the server accepts
		// STARTTLS. checkserveridentity makes the server certificate match _HOST.
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.starttls.required", "true");
		props.put("mail.smtp.ssl.checkserveridentity", "true");
		// Authentication is on, so the session asks PassAuthenticator for the same sender account
		// that connect passes explicitly below.
		Session mailSession = Session.getInstance(props, new PassAuthenticator());
		MimeMessage mailMessage;
		try {
			// 创建邮件
			InternetAddress from = new InternetAddress(
					FROMEMAIL);
			InternetAddress to = new InternetAddress(
					toEmail);
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			// 准备附件
			String fileName = path;
			// A missing or unreadable path shows up as an exception later inside this try, so the
			// method returns false. ds.getName() is the last path element, so /sdcard/out/log.csv
			// is attached as log.csv.
			FileDataSource ds = new FileDataSource(fileName);
			messageBodyPart.setDataHandler(new DataHandler(ds));
			messageBodyPart.setFileName(ds.getName());
			Log.e("EmailSend", messageBodyPart.getFileName());

			// The attachment part is added before the text body, so it comes first in the message.
			MimeMultipart multi = new MimeMultipart("mixed");
			//邮件附件
			multi.addBodyPart(messageBodyPart);
			//邮件内容
			MimeBodyPart body = new MimeBodyPart();
			body.setContent("附带的内容", "text/plain;charset=UTF-8");
			multi.addBodyPart(body); // 添加邮件正文

			//发件人 标题 收件人 内容
			mailMessage = new MimeMessage(mailSession);
			mailMessage.setContent(multi);
			mailMessage.setSubject("示例公司");
			mailMessage.setFrom(from);
			mailMessage.addRecipient(Message.RecipientType.TO, to);

			mailMessage.saveChanges();

			Transport transport = mailSession.getTransport("smtp");
			transport.connect(_HOST, FROMEMAIL, FROMPASSWORD);
			// close runs in finally, so the connection opened by connect is released even when
			// sending throws; the exception still reaches the outer catch.
			try {
				Transport.send(mailMessage);
			} finally {
				transport.close();
			}
			return true;
		} catch (Exception e) {
			// Any failure, from a malformed address to a refused login or a network error, is
			// logged and turned into false.
			Log.e("sendmail", e.toString());
			return false;
		}
	}

	/**
	 * 发送多个附件
	 */
	public static boolean SendEmail(List<String> filePaths, String toEmail){
		Properties props = new Properties();
		props.put("mail.smtp.protocol", "smtp");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.host", _HOST);
		props.put("mail.smtp.port", _PORT);
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.starttls.required", "true");
		props.put("mail.smtp.ssl.checkserveridentity", "true");
		Session mailSession = Session.getInstance(props, new PassAuthenticator());
		MimeMessage mailMessage;
		try {
			// 创建邮件
			InternetAddress from = new InternetAddress(
					FROMEMAIL);
			InternetAddress to = new InternetAddress(
					toEmail);

			MimeMultipart multi = new MimeMultipart("mixed");

			String subjectName = "";

			// Each path becomes its own attachment in list order. A null list throws inside the
			// try and yields false; an empty list sends only the text body with an empty subject.
			for(String filePath: filePaths){
				MimeBodyPart messageBodyPart = new MimeBodyPart();
				// 准备附件
				String fileName = filePath;
				FileDataSource ds = new FileDataSource(fileName);
				// The subject is every file name followed by a semicolon, so paths /a/x.csv and
				// /b/y.csv give x.csv;y.csv; as the subject.
				subjectName += ds.getName() + ";";
				messageBodyPart.setDataHandler(new DataHandler(ds));
				messageBodyPart.setFileName(ds.getName());
				Log.e("EmailSend", messageBodyPart.getFileName());
				//邮件附件
				multi.addBodyPart(messageBodyPart);
			}

			//邮件内容
			MimeBodyPart body = new MimeBodyPart();
			body.setContent("已导出"+filePaths.size()+"个文件，请查收邮件附件，如有疑问请联系研发人员。", "text/plain;charset=UTF-8");
			multi.addBodyPart(body); // 添加邮件正文

			//发件人 标题 收件人 内容
			mailMessage = new MimeMessage(mailSession);
			mailMessage.setContent(multi);
			mailMessage.setSubject(subjectName);
			mailMessage.setFrom(from);
			mailMessage.addRecipient(Message.RecipientType.TO, to);

			mailMessage.saveChanges();

			Transport transport = mailSession.getTransport("smtp");
			transport.connect(_HOST, FROMEMAIL, FROMPASSWORD);
			try {
				Transport.send(mailMessage);
			} finally {
				transport.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("sendmail", e.toString());
			return false;
		}
	}

	/**
	 * 多附件，发送到默认收件人
	 */
	public static boolean SendEmail(List<String> filePaths){
		// Sends to a fixed default recipient, with the same success and failure rules as the
		// two-argument form.
		return SendEmail(filePaths, "receiver@mail.example");
	}
}
