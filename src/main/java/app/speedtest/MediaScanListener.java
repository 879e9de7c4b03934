package app.speedtest;

import android.media.MediaScannerConnection;
import android.net.Uri;

/** Completion of a media scan of a saved file (kind 0 logs, 1 CSV export, 3 screenshot): nothing more to do. */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int kind;

    public MediaScanListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
