/*
 * Writes one flat zip archive from the regular files in a folder, copying each through an 8 KB
 * buffer. try-with-resources closes each input and the archive even when a copy fails.
 */
package app.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the log folder. Every file directly inside srcDir goes into destDir + zipName.
 */
public final class ZipCompressor {

    /**
     * Returns false when srcDir has no files or writing the zip fails.
     */
    public boolean compress(String srcDir, String destDir, String zipName) {
        File[] files = new File(srcDir).listFiles();
        // listFiles returns null when srcDir does not exist or is not a folder.
        if (files == null || files.length == 0) return false;
        byte[] buffer = new byte[8192];
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(destDir, zipName)))) {
            for (File file : files) {
                // Subfolders are skipped, so a folder holding only subfolders still gives an empty
                // zip and returns true.
                if (!file.isFile()) continue;
                // Each entry uses the bare file name, so the archive has no folder structure.
                zos.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        zos.write(buffer, 0, read);
                    }
                }
                zos.closeEntry();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The zip file at the destination may already exist, partly written, when this returns
            // false.
            return false;
        }
    }
}
