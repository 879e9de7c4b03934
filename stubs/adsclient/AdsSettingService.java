// Stand-in for the ads SDK's settings service (a remote service, so its calls may throw RemoteException): it holds
// the init callback and the adapter creator.
package adsclient;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.AdapterCreator;

public final class AdsSettingService {
    public InitCallback initListener;
    public AdapterCreator adapterCreator;

    public void setInitListener(InitCallback callback) throws RemoteException {
        initListener = callback;
    }

    public void setAdapterCreator(AdapterCreator creator) throws RemoteException {
        adapterCreator = creator;
    }
}
