/*
 * Robolectric test that the app's update listener completes an update only for one reported state,
 * using the PlayCore log output to see what the update manager did.
 */
package app.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.listeners.AdStartupTest;

import appupdate.UpdateManager;

import binding.ServiceBinder;

import com.ralvavio.main.torobid.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCompletionListenerTest {

    @Test
    public void downloadedUpdateIsCompletedOthersIgnored() throws Exception {
        MainActivity a = AdStartupTest.start().get();
        UpdateManager updates = (UpdateManager) a.updateHelper.target;
        // State 2 writes no PlayCore log. State 11 logs onError(-9) while no service binder is
        // attached, and once a binder is set it logs a completeUpdate call for this package.
        updates.reportState(2);
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());
        updates.reportState(11);
        assertTrue(ShadowLog.getLogsForTag("PlayCore").get(0).msg.contains("onError(-9)"));
        ShadowLog.clear();
        updates.service.binder = new ServiceBinder();
        updates.reportState(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AppUpdateService : completeUpdate(" + a.getPackageName() + ")",
                ShadowLog.getLogsForTag("PlayCore").get(0).msg);
    }
}
