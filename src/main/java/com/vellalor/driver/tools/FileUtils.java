package com.vellalor.driver.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The trip files: one text file per name in driverTraction on external storage.
 */
public class FileUtils {
    private static final FileUtils fileUtils = new FileUtils();

    public static FileUtils getInstance(Context context) {
        return fileUtils;
    }

    /**
     * "1" when the path exists, else "0".
     */
    public static String IsExist(String path) {
        return new File(path).exists() ? "1" : "0";
    }

    /**
     * Appends text to driverTraction/name.txt.
     */
    public void writefile(String name, String text) {
        File dir = new File(Environment.getExternalStorageDirectory(), "driverTraction");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".txt"), true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.showELog("FileUtils", "writefile " + name + ": " + e);
        }
    }
}
