/*
 * Interface that supplies a Play services Task and a Crashlytics Settings object.
 */
package app.settings;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.settings.Settings;

public interface SettingsSource {
	Task getTask();
	Settings getSettings();
}
