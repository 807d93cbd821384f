/*
 * Stand-in for the PushAlert push SDK's notification (package co.valvotia): the fields of one push.
 */
package co.valvotia;

public class PANotification {

    public final String title;
    public final String message;
    public final String url;

    public PANotification(String title, String message, String url) {
        this.title = title;
        this.message = message;
        this.url = url;
    }
}
