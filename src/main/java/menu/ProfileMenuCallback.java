/*
 * Callback for a profile menu: a Profile selection plus menu click and prepare hooks.
 */
package menu;

import android.view.Menu;
import android.view.MenuItem;

import com.galratec.sandbox.model.Profile;

public interface ProfileMenuCallback {

    void onProfileSelected(Profile profile);

    boolean onMenuItemClicked(MenuItem item);

    boolean onMenuPrepared(Menu menu);
}
