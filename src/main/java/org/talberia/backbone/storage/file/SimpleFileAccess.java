package org.talberia.backbone.storage.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps each file, encrypted, under the app's private "data" folder.
 */
public class SimpleFileAccess extends FileAccess {

    private static final String DATA_DIR = "data";

    private EncryptionProvider encryptionProvider;

    @Override
    public void setEncryptionProvider(EncryptionProvider encryptionProvider) {
        this.encryptionProvider = encryptionProvider;
    }

    @Override
    public void writeData(Context context, String path, byte[] data) {
        File file = new File(getDataDir(context), path);
        // The path may contain folders, e.g. "a/b.bin" becomes files/data/a/b.bin; they are
        // created first, and an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(getProvider().encrypt(data));
        } catch (IOException e) {
            throw new RuntimeException("Cannot write " + path, e);
        }
    }

    @Override
    public byte[] readData(Context context, String path) {
        File file = new File(getDataDir(context), path);
        // A missing file has length 0 here, then FileInputStream throws and the RuntimeException
        // below reports it.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                // read may return fewer bytes than asked, so the loop continues until the buffer
                // is full or the stream ends.
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + path, e);
        }
        return getProvider().decrypt(data);
    }

    @Override
    public void clearData(Context context) {
        // Removes the data folder itself too; writeData recreates it through mkdirs.
        delete(getDataDir(context));
    }

    private EncryptionProvider getProvider() {
        if (encryptionProvider == null) {
            throw new IllegalStateException("The data is locked");
        }
        return encryptionProvider;
    }

    private static File getDataDir(Context context) {
        return new File(context.getFilesDir(), DATA_DIR);
    }

    private static void delete(File file) {
        // Children go first because File.delete fails on a directory that is not empty; listFiles
        // is null for a plain file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
