package com.tools.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text writes for the log files.
 */
public class FileUtil {

    /**
     * Writes the text to the file (appending when append is true); failures are only printed.
     */
    public static void write(File file, String text, boolean append) {
        if (file == null || text == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
