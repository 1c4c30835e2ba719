/*
 * Stores text or serialized objects under string keys, one file per key, in a directory created on
 * demand. Each key maps to a file named after its hashCode, so a new write replaces the old one.
 * Reads return null on a miss or an error. A key must be read with the getter that matches how it
 * was written.
 */
package com.sy277.sdk.model;

import com.sy277.sdk.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件缓存：一个键一个文件，放在给定的目录中
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(File cacheDir) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new ACache(cacheDir);
    }

    private File file(String key) {
        // Equal keys always give the same file name; for example, the key a becomes the file 97.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try {
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            L.e("ACache put error : " + e.getMessage());
        }
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            L.e("ACache put error : " + e.getMessage());
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public void remove(String key) {
        // Deleting a key that was never stored does nothing.
        file(key).delete();
    }
}
