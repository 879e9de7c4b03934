/*
 * On any button, opens the speed-test function with code 1 and the stored level when it is "100"
 * or "400", then dismisses. Any other level only dismisses, and which button was pressed is
 * ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.MainActivity;

public final class ModeSelectListener implements DialogInterface.OnClickListener {
    public final String level;
    public final MainActivity activity;

    public ModeSelectListener(MainActivity mainActivity, String str) {
        activity = mainActivity;
        level = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        MainActivity mainActivity = activity;
        String str = level;
        if (str.equals("100")) {
            mainActivity.openFunction(1, mainActivity.getString(R.string.fn_speed_test), "100");
        } else if (str.equals("400")) {
            mainActivity.openFunction(1, mainActivity.getString(R.string.fn_speed_test), "400");
        }
        dialogInterface.dismiss();
    }
}
