/*
 * Copies a file into the app-specific external files folder and sends it through the system
 * chooser as a content URI from the package's file provider. The setters are fluent and optional:
 * the type defaults to image/png and the name to the source file's name.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

/**
 * Builds and starts a share intent for one file: the file is copied under the chosen name into
 * the app's external files folder (the folder the file provider serves) and sent with read
 * access.
 */
public class ShareBuilder {

    private final Activity activity;
    private String mimeType = "image/png";
    private String fileName;

    public ShareBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShareBuilder mimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public ShareBuilder fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public void share(FileHandle file) {
        // The copy target is chosen by name alone, so two shares of files with the same name use
        // one path.
        File out = new File(activity.getExternalFilesDir(null), fileName != null ? fileName : file.name());
        file.copyTo(new FileHandle(out));
        // The authority is the package name plus .fileprovider; getUriForFile throws if the
        // provider does not serve this folder.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", out);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to this URI; without the grant, the target app
        // could not open the content.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
