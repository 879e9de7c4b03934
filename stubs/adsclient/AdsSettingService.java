// Stand-in for the ads SDK's settings service: it holds the init callback and the adapter creator.
package adsclient;

import com.google.android.gms.internal.ads.AdapterCreator;

public final class AdsSettingService {
    public InitCallback initListener;
    public AdapterCreator adapterCreator;

    public void setInitListener(InitCallback callback) {
        initListener = callback;
    }

    public void setAdapterCreator(AdapterCreator creator) {
        adapterCreator = creator;
    }
}
