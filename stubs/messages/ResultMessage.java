// Stand-in for a consent form error and for Play Billing's acknowledge params: text is the message or the token.
package messages;

public final class ResultMessage {
    public String text;

    public ResultMessage(int kind) {
    }
}
