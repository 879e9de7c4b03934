package handlers;

import android.app.ActionBar;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.listeners.BaseActivity;

import com.ralvavio.main.torobid.activity.DiagramActivity;
import com.ralvavio.main.torobid.activity.LogDetailActivity;
import com.ralvavio.main.torobid.activity.MainActivity;

/**
 * Runs UI updates posted from timer and loader threads. Kind 4 serves DiagramActivity, kind 5
 * LogDetailActivity and any other kind MainActivity.
 */
public final class UiHandler extends Handler {
    public final BaseActivity activity;
    public final int kind;

    public UiHandler(BaseActivity activity, Looper looper, int kind) {
        super(looper);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 4: {
                DiagramActivity diagram = (DiagramActivity) activity;
                if (msg.what == 7) {
                    // The series get their points from the OBD library; a redraw shows them.
                    if (diagram.chartView != null) {
                        diagram.chartView.invalidate();
                    }
                } else if (msg.what == 12) {
                    // InactivityTimer posts true while the screen is touched, false once idle.
                    ActionBar bar = diagram.getActionBar();
                    if (bar != null) {
                        if (Boolean.TRUE.equals(msg.obj)) {
                            bar.show();
                        } else {
                            bar.hide();
                        }
                    }
                }
                break;
            }
            case 5: {
                // The .obd loader reports that it filled the lists.
                LogDetailActivity logDetail = (LogDetailActivity) activity;
                if (logDetail.adapter != null) {
                    logDetail.adapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                if (msg.what == 7) {
                    ((MainActivity) activity).refreshList();
                }
                break;
        }
    }
}
