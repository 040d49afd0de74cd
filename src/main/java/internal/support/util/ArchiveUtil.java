/*
 * Extracts a zip stream entry by entry under a target directory and reports the outcome through
 * the return value and the static status. An existing file other than the settings file can be
 * left in place. Deletes a directory, optionally with everything below it.
 */
package internal.support.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the bundled settings archive (a zip holding app.sydalio and the language databases)
 * into the SDK's cache directory.
 */
public final class ArchiveUtil {

    public enum Status {
        NO_MEMORY_LEFT, ARCHIVE_ERROR, NO_ERROR
    }

    /** The outcome of the last unpack. */
    public static Status status = Status.NO_ERROR;

    private static final String SETTINGS_FILE = "app.sydalio";

    private ArchiveUtil() {
    }

    /**
     * Writes every entry of the archive below targetDir. With keepExisting, language databases
     * already in the cache (kept up to date from the server) are left as they are; the settings
     * file is always written.
     */
    public static boolean unpack(String targetDir, InputStream input, boolean keepExisting) {
        // Counts every entry, including directories; a stream that yields no entries, such as one
        // that is not a zip, ends as ARCHIVE_ERROR.
        int entries = 0;
        try (ZipInputStream zip = new ZipInputStream(input)) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                entries++;
                // The entry name is joined as-is below targetDir, so nested names such as a/b.db
                // land in subdirectories.
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Only an existing file is skipped, and the settings file never is; a file missing
                // from the cache is always written.
                if (keepExisting && file.exists() && !file.getName().equals(SETTINGS_FILE)) {
                    continue;
                }
                // Parent directories are created first, since a zip need not list directory
                // entries before the files inside them.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // Each read returns bytes of the current entry only and -1 at its end, so this
                    // loop copies exactly one entry.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // Any write failure is reported as NO_MEMORY_LEFT; the partial file is
                    // deleted, unpacking stops, and files already written stay.
                    file.delete();
                    status = Status.NO_MEMORY_LEFT;
                    return false;
                }
            }
        } catch (ZipException e) {
            // ZipException extends IOException, so it must be caught first; both end up as
            // ARCHIVE_ERROR.
            status = Status.ARCHIVE_ERROR;
            return false;
        } catch (IOException e) {
            status = Status.ARCHIVE_ERROR;
            return false;
        }
        status = entries > 0 ? Status.NO_ERROR : Status.ARCHIVE_ERROR;
        return entries > 0;
    }

    /** Deletes the directory, and with recursive everything below it first. */
    public static void deleteDirectory(String path, boolean recursive) {
        File dir = new File(path);
        // listFiles returns null when the path is not a readable directory, and the loop is then
        // skipped.
        File[] children = dir.listFiles();
        if (recursive && children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getPath(), true);
                } else {
                    child.delete();
                }
            }
        }
        // Without recursive a non-empty directory is not removed, and delete reports this only
        // through its ignored return value.
        dir.delete();
    }
}
