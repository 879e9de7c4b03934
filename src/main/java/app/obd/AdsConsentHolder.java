/*
 * Holds one ConsentInfo, taken either from the registry's provider for a context or passed in
 * directly; resetting clears that info's pending flag.
 */
package app.obd;

import android.content.Context;

import callbacks.Resettable;
import consentinfo.ConsentInfo;
import consentinfo.ConsentRegistry;

public final class AdsConsentHolder implements Resettable {
  public static AdsConsentHolder instance;
  public final ConsentInfo consent;

  public AdsConsentHolder(Context context) {
    consent = ConsentRegistry.get(context).infoProvider.provide();
  }

  public AdsConsentHolder(ConsentInfo consentInfo) {
    this.consent = consentInfo;
  }

  @Override
  public final void resetState() {
    ConsentInfo consentInfo = consent;
    // The flag is changed under the lock owned by the ConsentInfo itself.
    synchronized (consentInfo.lock) {
      consentInfo.pending = false;
    }
  }
}
