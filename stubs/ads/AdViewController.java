// Stand-in for the ads SDK's banner base view: plain, no network. It shows a solid box of its ad size with the
// word "Ad", and a load succeeds, reported to its listener on the main looper.
package ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdViewController extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public AdSizeConfig adSize;
    public String adUnitId;
    public LoadCallback listener;

    public AdViewController(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdSize(AdSizeConfig size) {
        adSize = size;
        requestLayout();
    }

    public void setAdListener(LoadCallback callback) {
        listener = callback;
    }

    /** The load succeeds; the listener hears of it on the main looper. */
    public void loadAd(AdRequestCallback request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPageLoaded(new LoadEvent());
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public void pause() {
    }

    public void resume() {
    }

    /** The ad size in px: width, height. An inline adaptive size (height 0) gets 50 dp, at most its maximum. */
    private int[] sizePx() {
        float density = getResources().getDisplayMetrics().density;
        if (adSize == null || adSize.width == 0) {
            return new int[] {0, 0};
        }
        int h = adSize.height > 0 ? adSize.height : adSize.maxHeight > 0 ? Math.min(50, adSize.maxHeight) : 50;
        return new int[] {Math.round(adSize.width * density), Math.round(h * density)};
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int[] size = sizePx();
        setMeasuredDimension(resolveSize(size[0], widthSpec), resolveSize(size[1], heightSpec));
    }

    /** Draws a solid box of the ad size, centred, with the word "Ad". */
    @Override
    protected void onDraw(Canvas canvas) {
        int[] size = sizePx();
        if (size[0] == 0) {
            return;
        }
        float left = (getWidth() - size[0]) / 2f, top = (getHeight() - size[1]) / 2f;
        paint.setColor(0xFFB0BEC5);
        canvas.drawRect(left, top, left + size[0], top + size[1], paint);
        paint.setColor(0xFF263238);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        canvas.drawText("Ad", getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
