/*
 * Locations of one session's crash files plus its report header; the placeholder in the native
 * component returns null for each.
 */
package crashlytics;

import java.io.File;

import crashreport.CrashReport;

public interface SessionFiles {

    File getCrashDir();

    CrashReport.ReportHeader getSessionInfo();

    File getOpenSessionsDir();

    File getMinidumpDir();

    File getAppFilesDir();

    File getBinaryImagesFile();
    File getMetadataFile();
}
