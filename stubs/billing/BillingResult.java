// Stand-in for a dialog row's text + icon pair (kept apart from response.BillingResult, a
// billing response code).
package billing;

public class BillingResult {

    public final String text;
    public final int icon;

    public BillingResult(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return text;
    }
}
