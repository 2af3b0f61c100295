package com.zenmelin.base.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * Reads a text file; empty when the file does not exist or cannot be read.
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        StringBuilder content = new StringBuilder();
        File file = new File(filePath);
        // A missing path or a folder gives an empty result, not an error.
        if (!file.isFile()) return content;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Joined with \n and no trailing newline; readLine drops \r\n and \r endings.
                if (content.length() > 0) content.append("\n");
                content.append(line);
            }
        } catch (IOException e) {
            // A read error keeps the lines read so far.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Writes (or appends) text to a file, creating its folder first.
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        makeDirs(filePath);
        // Always UTF-8; append false replaces the whole file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath, append), "UTF-8")) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the folder that holds the given file path.
     */
    public static boolean makeDirs(String filePath) {
        File folder = new File(filePath).getParentFile();
        // True for a path with no parent, such as a bare file name.
        return folder == null || folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Number of files directly in a folder (0 when it does not exist).
     */
    public static int getFileNumber(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // Also 0 for a plain file, where listFiles gives null.
        return files == null ? 0 : files.length;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Null for a plain file, so only folders recurse.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f.getPath());
            }
        }
        // If any child fails to delete, the folder is not empty and this returns false.
        return file.delete();
    }

    /**
     * Overwrites the destination; false on any read or write error.
     */
    public static boolean copyFile(String sourceFilePath, String destFilePath) {
        makeDirs(destFilePath);
        try (InputStream in = new FileInputStream(sourceFilePath);
             OutputStream out = new FileOutputStream(destFilePath)) {
            // 8 KB at a time; read gives -1 only at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
