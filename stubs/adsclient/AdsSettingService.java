// Stand-in for the ads SDK's settings service: it holds the init callback and the adapter creator.
package adsclient;

import com.google.android.gms.internal.ads.Fa;

public final class AdsSettingService {
    public InitCallback initListener;
    public Fa adapterCreator;

    public void setInitListener(InitCallback callback) {
        initListener = callback;
    }

    public void setAdapterCreator(Fa creator) {
        adapterCreator = creator;
    }
}
