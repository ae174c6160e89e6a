// Stand-in for the Android support library's v7 AppCompatActivity: the framework Activity with its fragment manager and action bar under the support names.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper each call; the library reuses one.
        return new FragmentManager(getFragmentManager());
    }

    // Needs a theme without a window action bar.
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    // Back pops the fragment back stack first and leaves only when it is empty (Robolectric's Activity only finishes).
    @Override
    public void onBackPressed() {
        if (getFragmentManager().isStateSaved() || !getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
