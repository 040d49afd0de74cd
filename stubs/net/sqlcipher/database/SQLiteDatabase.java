// Stand-in for SQLCipher's SQLiteDatabase (net.zetetic:android-database-sqlcipher): the static
// members the app calls. There is no native library to load on the host JVM.
package net.sqlcipher.database;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SQLiteDatabase {

    public static void loadLibs(Context context) {
    }

    /** The passphrase's UTF-8 bytes, as SQLCipher derives its key from them. */
    public static byte[] getBytes(char[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(data));
        return Arrays.copyOf(buffer.array(), buffer.limit());
    }
}
