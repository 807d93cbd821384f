/*
 * Stand-in for the PushAlert push SDK's receiver base (package co.valvotia): the SDK sets the
 * notification it received, then asks the subclass whether it handled it.
 */
package co.valvotia;

public abstract class NotificationReceiver {

    PANotification notification;

    public abstract boolean notificationReceived();

    public PANotification getPANotification() {
        return notification;
    }
}
