// Stand-in for androidx.appcompat.app.ActionBar (androidx.appcompat AAR): the calls the code makes,
// applied to the Toolbar set with AppCompatActivity.setSupportActionBar.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class ActionBar {
    private final Activity activity;
    private final Toolbar toolbar;
    private CharSequence title;

    ActionBar(Activity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.title = toolbar.getTitle();
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        if (showTitle) {
            toolbar.setTitle(title);
        } else {
            title = toolbar.getTitle();
            toolbar.setTitle(null);
        }
    }

    /**
     * Up calls onBackPressed here; AppCompat instead sends a menu item with id android.R.id.home
     * to onOptionsItemSelected.
     */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (showHomeAsUp) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
            toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        } else {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }
    }
}
