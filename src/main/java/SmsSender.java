import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the purchase code by SMS through the Wireless Messaging API. Each step answers whether it
 * worked, and closeConnection may be called whatever happened before.
 */
public class SmsSender {
	private MessageConnection connection;
	private TextMessage message;

	public boolean sendSms(String number, String code) {
		try {
			connection = (MessageConnection) Connector.open("sms://" + number);
			message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(code);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean sendMessage() {
		try {
			connection.send(message);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void closeConnection() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (IOException e) {
		}
		connection = null;
		message = null;
	}
}
