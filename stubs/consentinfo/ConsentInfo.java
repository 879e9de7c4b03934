// Stand-in for the consent SDK's ConsentInformation: plain, ads may be requested and no privacy form is required.
package consentinfo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

import messages.ResultMessage;

public final class ConsentInfo {
    public final Object lock = new Object();
    public boolean pending;

    public boolean canRequestAds() {
        return true;
    }

    /** The privacy-options requirement status: 2, not required (3 would be required). */
    public int getPrivacyOptionsRequirementStatus() {
        return 2;
    }

    /**
     * Updates the consent info and shows the consent form if one is required: none is, so onFormDone hears a null
     * error on the main looper. onFailure is never called here.
     */
    public void requestConsentInfoUpdate(Activity activity, Consumer<ResultMessage> onFormDone,
                                         Consumer<ResultMessage> onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> onFormDone.accept(null));
    }
}
