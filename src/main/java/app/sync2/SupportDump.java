/*
 * Packs diagnostic files into dump.zip in local storage. createDumpZip first rewrites
 * purchaseInfo.txt with a fresh report from buildReport, then zips whichever listed files exist
 * and returns the archive handle. The report holds the current time, the stored subscription type
 * and date, and one line per item from the game listener.
 */
package app.sync2;

import app.attrs.AppGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.ZipUtils;

import java.util.Date;
import java.util.Iterator;

public class SupportDump {
    /**
     * These paths are resolved through Gdx.files.local. The first one climbs out to the shared_prefs
     * directory. purchaseInfo.txt is rewritten just before zipping.
     */
    public static final String[] logFileNames = new String[]{"./../shared_prefs/com.galratec.sandbox.xml",
            "local_gp_colored_data.txt", "local_gp_data.txt", "purchaseInfo.txt"};


    private void writePurchaseInfo() {
        Gdx.files.local("purchaseInfo.txt").writeString(buildReport(), false);
    }

    public String buildReport() {
        StringBuilder report = new StringBuilder();
        Date now = new Date();
        report.append("Time: ");
        report.append(now);
        report.append("\n");
        report.append("Subscription Type: ");
        // Missing preferences show as an empty subscription type and a date of 0.
        report.append(AppGame.getInstance().getPrefs().getString("subscriptionType", ""));
        report.append("\n");
        report.append("Subscription Date: ");
        report.append(AppGame.getInstance().getPrefs().getLong("subscriptionDate", 0));
        report.append("\n");
        report.append("Logs:");
        report.append("\n");
        Iterator iterator = AppGame.getInstance().getListener().getItems().iterator();
        while (iterator.hasNext()) {
            // Each item is cast to String, so a listener item of any other type throws
            // ClassCastException.
            report.append((String) iterator.next());
            report.append("\n");
        }
        return report.toString();
    }

    public FileHandle createDumpZip() {
        FileHandle archive = Gdx.files.local("dump.zip");
        if (!archive.exists()) {
            archive.write(false);
        }
        // Additional info
        writePurchaseInfo();
        Array<String> fileNames = new Array<String>();
        for (String fileName : SupportDump.logFileNames) {
            FileHandle localFile = Gdx.files.local(fileName);
            // Missing files are skipped, so the zip can hold fewer entries than the list names;
            // purchaseInfo.txt is normally present because it was written just before.
            if (localFile.exists()) {
                fileNames.add(localFile.file().getAbsolutePath());
            }
        }
        String[] filePaths = fileNames.toArray(String.class);

        ZipUtils.zipFiles(filePaths, archive.file().getAbsolutePath());
        return archive;
    }
}
