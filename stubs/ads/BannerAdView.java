// Stand-in for the ads SDK's banner AdView (plain box of its ad size; see AdViewController).
package ads;

import android.content.Context;

public class BannerAdView extends AdViewController {
    public BannerAdView(Context context) {
        super(context);
    }
}
