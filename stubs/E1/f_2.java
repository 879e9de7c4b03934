// Stand-in for the ads SDK's AdView layer over the banner base view: a(), c(), d() are destroy, pause, resume.
package E1;

import android.content.Context;

public class f_2 extends ads.AdViewController {
    public f_2(Context context) {
        super(context);
    }

    public void a() {
        destroy();
    }

    public void c() {
        pause();
    }

    public void d() {
        resume();
    }
}
