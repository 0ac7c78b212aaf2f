// Stand-in for androidx.activity.result.ActivityResultLauncher (androidx.activity AAR): launches one
// registered contract; see androidx.activity.ComponentActivity.
package androidx.activity.result;

import androidx.core.app.ActivityOptionsCompat;

public abstract class ActivityResultLauncher<I> {
    public void launch(I input) {
        launch(input, null);
    }

    public abstract void launch(I input, ActivityOptionsCompat options);
}
