/*
 * Immutable value for one message row holding its id, main_id, text, time and is_me flag, with
 * status fixed at 0 by the only constructor.
 */
package app.feed;

public final class AskUsMessage {
	public final int status;
    public final int id;
    public final int mainId;
    public final String message;
    public final long time;
    public final int isMe;

    public AskUsMessage(int id, int mainId, String message, long time, int isMe) {
        this.id = id;
        this.mainId = mainId;
        this.status = 0;
        this.message = message;
        this.time = time;
        this.isMe = isMe;
    }

    @Override
    public String toString() {
        // Renders every field, status included, as comma-separated name=value pairs, with the
        // message text unquoted.
        return "id=" + id + ", main_id=" + mainId +
                ", message=" + message + ", time=" + time +
                ", is me=" + isMe + ", status=" + status;
    }
}
