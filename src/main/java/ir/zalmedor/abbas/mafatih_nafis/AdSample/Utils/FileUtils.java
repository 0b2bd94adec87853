/*
 * Blocking helpers that create a directory or file, read a whole file as UTF-8 text, and write or
 * append UTF-8 text. IO failures are printed and swallowed, so a failed read looks the same as an
 * empty file.
 */
package ir.zalmedor.abbas.mafatih_nafis.AdSample.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for AdSample's cached version and app list. Each one catches its own IOException,
 * since AdSample calls them without a try.
 */
public class FileUtils {

    public static void createDirectoryIfNotExists(File dir) {
        if (!dir.exists())
            dir.mkdirs();
    }

    public static void createFileIfNotExists(File file) {
        try {
            // createNewFile answers false, without error, when the file already exists, so calling
            // this twice is harmless.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole text of the file, "" when it is empty or can't be read.
     */
    public static String readFile(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The buffer is sized from the file's current length and readFully either fills it or
            // throws, so a short read lands in the catch and yields "".
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeFile(File file, String text, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
