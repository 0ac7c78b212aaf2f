/*
 * Writes a list of files into one zip archive at dest, each as an entry named by its file name
 * alone. Any IOException is logged instead of thrown.
 */
package com.galratec.sandbox.Utils;

import app.attrs.AppServices;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class ZipUtils {

    private static String baseName(String path){
        return new File(path).getName();
    }

    public static void zipFiles(String[] sources, String dest) {
        int BUFFER = 1024;

        try {
            BufferedInputStream originStream;
            FileOutputStream fos = new FileOutputStream(dest);
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
            byte data[] = new byte[BUFFER];

            for (String file : sources) {
                FileInputStream fi = new FileInputStream(file);
                originStream = new BufferedInputStream(fi, BUFFER);
                // Directories are dropped, so /a/b/img.png becomes img.png, and two sources with
                // the same name make putNextEntry throw a duplicate-entry ZipException.
                ZipEntry entry = new ZipEntry(baseName(file));

                zos.putNextEntry(entry);
                int count;

                // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                // file.
                while ((count = originStream.read(data, 0, BUFFER)) != -1) {
                    zos.write(data, 0, count);
                }
                originStream.close();
            }
            zos.close();
        } catch (IOException e) {
            AppServices.Logger2.logError(e);
            e.printStackTrace();
        }
    }

}
