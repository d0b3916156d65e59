package app.protocol;

import app.protocol.reader.ReaderCapabilities;
import app.util.Bcd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Saved reader settings, a {@link Properties} file: each line is the decimal key, '=', and the
 * value bytes as lower-case hex, e.g. {@code 3=00001234}.
 */
public class KeyValueStore {
    public final ReaderCapabilities storage = new ReaderCapabilities();
    public final ReaderCapabilities entries = storage;

    public KeyValueStore() {
    }

    public KeyValueStore(InputStream input) throws IOException {
        Properties properties = new Properties();
        properties.load(input);
        try {
            for (String key : properties.stringPropertyNames()) {
                storage.putBytes(Short.parseShort(key), fromHex(properties.getProperty(key)));
            }
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid settings file", e);
        }
    }

    public void put(short key, byte value) {
        storage.putBytes(key, new byte[]{value});
    }

    public void write(OutputStream output) throws IOException {
        Properties properties = new Properties();
        for (Map.Entry<Short, byte[]> entry : storage.values.entrySet()) {
            properties.setProperty(String.valueOf(entry.getKey()), Bcd.decode(entry.getValue()));
        }
        properties.store(output, null);
    }

    public void save(OutputStream output) throws IOException {
        write(output);
    }

    /** True when the file is a non-empty settings file of this format. */
    public static boolean isValidFile(File file) {
        try (InputStream input = new FileInputStream(file)) {
            return !new KeyValueStore(input).storage.values.isEmpty();
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) throw new IllegalArgumentException(hex);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) throw new IllegalArgumentException(hex);
            bytes[i] = (byte) (hi << 4 | lo);
        }
        return bytes;
    }
}
