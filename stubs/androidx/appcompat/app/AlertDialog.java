// Stand-in for androidx.appcompat.app.AlertDialog (androidx.appcompat AAR, see AppCompatActivity): its
// Builder, handing the calls to the platform's android.app.AlertDialog.Builder.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {
    private AlertDialog() {
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /**
         * Returns the platform android.app.AlertDialog, where AppCompat's create returns its own
         * androidx AlertDialog.
         */
        public android.app.AlertDialog create() {
            return builder.create();
        }
    }
}
