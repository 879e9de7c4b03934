/*
 * Records one throwable as suppressed by another, going through the inherited helper when the
 * stored SDK level is below 19 and through Throwable.addSuppressed otherwise.
 */
package app.exception;

import intrinsics.NullChecks;
import platform.SuppressionSupport;

public class ThrowableSuppressor extends SuppressionSupport {
  @Override
  public final void suppress(Throwable cause, Throwable exception) {
    NullChecks.checkParameter(cause, "cause");
    NullChecks.checkParameter(exception, "exception");
    Integer num = ApiLevel.sdkVersion;
    // A null sdkVersion is treated like a newer level and uses addSuppressed.
    if (num != null && num.intValue() < 19) {
      super.suppress(cause, exception);
    } else {
      cause.addSuppressed(exception);
    }
  }
}
