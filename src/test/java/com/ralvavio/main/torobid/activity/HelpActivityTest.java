/*
 * Drives the help screen, opened from the main menu, with Robolectric. Tab clicks swap the help
 * text in the frame holder, and the video button opens a VIEW link that depends on the selected
 * tab. Back steps from the second tab to the first instead of closing, and the message button
 * starts an intent that wraps a mail intent. Every read of the shown text goes through shownHelp,
 * which idles the main looper first so a tab switch has finished.
 */
package com.ralvavio.main.torobid.activity;

import static com.ralvavio.main.torobid.activity.LogFilesListActivityTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvavio.main.torobid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Reads help_type_text from the frame holder's first child; idling first runs any work the
     * preceding click posted.
     */
    private static String shownHelp(HelpActivity help) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup holder = help.findViewById(R.id.d_frame_holder);
        return ((TextView) holder.getChildAt(0).findViewById(R.id.help_type_text)).getText().toString();
    }

    @Test
    public void tabsShowTheirHelpAndVideoAndMailButtonsStartIntents() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_help);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // One button serves all tabs; its label and the link each click opens depend on the tab
        // selected at that moment.
        Button video = help.findViewById(R.id.help_tab_quick);
        // Idling lets posted setup work run before the interstitial field is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(help.interstitialAd);

        help.findViewById(R.id.help_tab_about).performClick();
        assertEquals(help.getString(R.string.help_bt_text), shownHelp(help));
        assertEquals(help.getString(R.string.click_show_sample_image), video.getText().toString());
        video.performClick();
        Intent bt = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bt.getAction());
        assertEquals(Uri.parse("https://youtu.be/8QO80hnCUCQ"), bt.getData());

        help.findViewById(R.id.help_tab_browse).performClick();
        assertEquals(help.getString(R.string.help_wifi_text), shownHelp(help));
        video.performClick();
        assertEquals(Uri.parse("https://youtu.be/NQpatopCfVg"), shadowOf(help).getNextStartedActivity().getData());

        // Back after About then Browse shows the About text again and leaves the activity running.
        help.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(help.getString(R.string.help_bt_text), shownHelp(help));
        assertFalse(help.isFinishing());

        help.findViewById(R.id.help_send_message).performClick();
        // The started intent carries the mail intent as EXTRA_INTENT; that inner intent is SENDTO
        // with a bare mailto: URI.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
    }
}
