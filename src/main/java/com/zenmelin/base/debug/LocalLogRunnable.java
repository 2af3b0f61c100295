/*
 * Writes one crash report for a Throwable into a new text file under external storage at
 * chakeshe/<programName>/, and is run on its own thread by SystemCrashLog. It does nothing when
 * SdUtils reports no SD card. When the directory holds more than 100 files, the directory path is
 * passed to FileUtils.deleteFile before writing. It then appends the device model and release, the
 * time, the exception's text, a separator and one line per stack frame through accessFile.
 */
package com.zenmelin.base.debug;

import android.os.Environment;

import com.zenmelin.base.util.FileUtils;
import com.zenmelin.base.util.MobileUtils;
import com.zenmelin.base.util.SdUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalLogRunnable implements Runnable {

    private Throwable e;
    private String log_file_path;
    private String programName;

    public LocalLogRunnable(Throwable e, String programName) {
        this.e = e;
        this.programName = programName;
    }


    @Override
    public void run() {
        if (!SdUtils.ExistSDCard()) {
            return;
        }
        String log_dir = Environment.getExternalStorageDirectory().getPath() + "/chakeshe/"
                + programName + "/";
        int count = FileUtils.getFileNumber(log_dir);
        // At exactly 100 files nothing is deleted; the 101st file triggers the deletion.
        if (count > 100) {
            FileUtils.deleteFile(log_dir);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String error_time = sdf.format(new Date());

        // The millisecond timestamp in the name gives each report its own file.
        log_file_path = log_dir + "log_" + System.currentTimeMillis() + ".txt";
        // 创建日志目录，失败则不写日志
        if (!FileUtils.makeDirs(log_file_path))
            return;
        accessFile(log_file_path, "手机机型:" + MobileUtils.getMobel()
                + "  系统版本:" + MobileUtils.getRelease() + "\n");
        accessFile(log_file_path, "exception-time;" + error_time + "\n");
        accessFile(log_file_path, "exception-Class;" + e.toString() + "\n");
        accessFile(log_file_path,
                "exception-Message;" + e.getMessage() + "\n");
        accessFile(log_file_path,
                "exception-LocalizedMessage;" + e.getLocalizedMessage() + "\n");
        // 分割线
        accessFile(log_file_path, "\n---------------------------------------\n");
        StringBuffer sb = new StringBuffer();
        sb.append(e.toString());
        StackTraceElement[] stack = e.getStackTrace();
        // Each stack frame is appended as its own line, top of the stack first.
        for (int i = 0; i < stack.length; i++) {
            accessFile(log_file_path, stack[i].toString() + "\n");
        }
    }

    /**
     * 追加写入文件
     *
     * @param filePath 文件路径
     * @param texts 写入内容
     */
    private static synchronized void accessFile(String filePath,
                                                String texts) {
        FileUtils.writeFile(filePath, texts, true);
    }

}
