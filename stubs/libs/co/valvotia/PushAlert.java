/*
 * Stand-in for the PushAlert push SDK (package co.valvotia), which no registry serves here.
 * It keeps the settings the app gives it and hands a delivered notification to the app's receiver.
 */
package co.valvotia;

import android.content.Context;

public class PushAlert {

    public enum PAInAppBehaviour { NOTIFICATION, NONE }

    public enum PAOptInMode { AUTO, TWO_STEP, MANUAL }

    private static PushAlert instance;
    static boolean debug;
    static PAOptInMode optInMode = PAOptInMode.AUTO;

    final String appId;
    final Context context;
    int smallIcon;
    int accentColor;
    PAInAppBehaviour inAppBehaviour = PAInAppBehaviour.NOTIFICATION;
    boolean firebaseEventReporting;
    long optInDelay;
    NotificationReceiver notificationReceiver;
    PASubscribe subscribeListener;

    private PushAlert(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static synchronized PushAlert init(String appId, Context context) {
        instance = new PushAlert(appId, context);
        return instance;
    }

    public static PushAlert getInstance() {
        return instance;
    }

    public static void setOptInMode(PAOptInMode mode) {
        optInMode = mode;
    }

    public void setDefaultSmallIcon(int resId) {
        smallIcon = resId;
    }

    public void setDefaultAccentColor(int colorResId) {
        accentColor = colorResId;
    }

    public void setInAppNotificationBehaviour(PAInAppBehaviour behaviour) {
        inAppBehaviour = behaviour;
    }

    public void enableFirebaseEventReporting(boolean enable) {
        firebaseEventReporting = enable;
    }

    public void setOptInDelay(long millis) {
        optInDelay = millis;
    }

    public void setNotificationReceiver(NotificationReceiver receiver) {
        notificationReceiver = receiver;
    }

    public NotificationReceiver getNotificationReceiver() {
        return notificationReceiver;
    }

    public void setOnSubscribeListener(PASubscribe listener) {
        subscribeListener = listener;
    }

    /** The device subscribed: the listener learns its subscriber id. */
    public void subscribed(String subscriberId) {
        if (subscribeListener != null) {
            subscribeListener.onSubscribe(subscriberId);
        }
    }

    /**
     * A push arrived: the app's receiver sees it first; returns true when the SDK should show it
     * itself (the receiver did not handle it).
     */
    public boolean deliver(PANotification notification) {
        if (notificationReceiver == null) {
            return true;
        }
        notificationReceiver.notification = notification;
        return !notificationReceiver.notificationReceived();
    }
}
