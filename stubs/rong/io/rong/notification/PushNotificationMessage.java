// Stand-in for the chat SDK's class PushNotificationMessage: the stand-in sends no push messages.
package io.rong.notification;

public class PushNotificationMessage {
}
