// Stand-in for androidx.appcompat.app.AppCompatActivity (androidx.appcompat, an AAR whose themes and
// resources don't link with Debian's aapt): the support action bar, kept on the activity's Toolbar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        supportActionBar = toolbar != null ? new ActionBar(this, toolbar) : null;
    }

    public ActionBar getSupportActionBar() {
        return supportActionBar;
    }
}
