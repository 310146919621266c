package base;

import android.app.Activity;

import com.galrono.kalosfilter.R;

public class BaseActivity extends Activity {

    /**
     * Called right after another screen is started, so that screen opens with the mode's
     * transition.
     */
    public void prepareNavigation(int mode) {
        applyMode(mode);
    }

    /**
     * The transition finish applies; 0 leaves the system's.
     */
    public void applyDefaultMode() {
        applyMode(0);
    }

    /**
     * 6 brings the opened screen up from the bottom, 4 takes the closing screen down; any other mode
     * leaves the system's transition.
     */
    public void applyMode(int mode) {
        if (mode == 6) {
            overridePendingTransition(R.anim.slide_in_bottom, 0);
        } else if (mode == 4) {
            overridePendingTransition(0, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void finish() {
        super.finish();
        applyDefaultMode();
    }
}
