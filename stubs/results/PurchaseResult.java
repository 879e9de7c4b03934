// Stand-in for AndroidX Activity's ActivityResult: the result code and data of a started activity.
package results;

import android.content.Intent;

public final class PurchaseResult {
    public final int resultCode;
    public final Intent data;

    public PurchaseResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
