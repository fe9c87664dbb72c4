/*
 * Stores string values as UTF-8 files in a named folder under the app's files directory, one file
 * per key, named from the key's hashCode. NO_CLEAN is the only instance. put overwrites the key's
 * file, and getAsString reads it back whole, returning null when the file is absent or on an I/O
 * error.
 */
package com.pelrilin.pelrilin.common.Utils;

import com.pelrilin.pelrilin.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存：每个 key 一个文件；getNoClean() 存在应用文件目录，清除缓存时不会被删
 */
public class MyCacheUtils {
    private static final MyCacheUtils NO_CLEAN = new MyCacheUtils("cache_no_clean");

    private final String dirName;

    private MyCacheUtils(String dirName) {
        this.dirName = dirName;
    }

    public static MyCacheUtils getNoClean() {
        return NO_CLEAN;
    }

    private File file(String key) {
        File dir = new File(MyApp.getInstance().getFilesDir(), dirName);
        dir.mkdirs();
        // Two keys with the same hashCode map to one file, so writing one replaces the other.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        // Reads in a loop because a single read may return fewer bytes than requested. It stops
        // early if the stream ends before file.length() bytes.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
