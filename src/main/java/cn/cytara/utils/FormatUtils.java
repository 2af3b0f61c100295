/*
 * Classifies files by the suffix of their name and formats sizes and timestamps for display. Each
 * extension check lowercases the name and requires the suffix to end it, so matching ignores case.
 * getFileFormatRes maps a name to an icon resource id, while isImage and isEdit give a yes or no
 * answer for the image and office families. getFileSizes reads a file's byte length and renders it
 * in KB or MB through a shared three-decimal formatter. The formatters are static fields shared by
 * every caller, and a null name fails at its first toLowerCase call.
 */
package cn.cytara.utils;

import cn.cytara.ei.ppt.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

//格式化工具
public class FormatUtils {

    /**
     * Full timestamp with a 24-hour clock down to the second; one instance is shared by all
     * callers of the class.
     */
    public static DateFormat dateformat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Always prints three decimals and forces no integer digit, so 1.5 becomes "1.500" and 0.5
     * becomes ".500".
     */
    private static DecimalFormat df = new DecimalFormat("###.000");

    public static int getFileFormatRes(String  fileName) {
        // Each test is a case-insensitive endsWith: the suffix must sit exactly at the length
        // minus its size, so "Report.PPTX" matches but "a.pptx.bak" falls through. The > -1 guard
        // is needed because a four-character name such as "abcd" gives 4 - 5 = -1, which would
        // equal the not-found result.
        if ((fileName.toLowerCase().lastIndexOf(".pptx") > -1 && fileName.toLowerCase().lastIndexOf(".pptx") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".ppt") > -1 && fileName.toLowerCase().lastIndexOf(".ppt") == fileName.length() - 4) ||
                (fileName.toLowerCase().lastIndexOf(".pptm") > -1 && fileName.toLowerCase().lastIndexOf(".pptm") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".potx") > -1 && fileName.toLowerCase().lastIndexOf(".potx") == fileName.length() - 5)) {
            return R.mipmap.icon_ppt;
        } else if ((fileName.toLowerCase().lastIndexOf(".docx") > -1 && fileName.toLowerCase().lastIndexOf(".docx") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".doc") > -1 && fileName.toLowerCase().lastIndexOf(".doc") == fileName.length() - 4) ||
                (fileName.toLowerCase().lastIndexOf(".docm") > -1 && fileName.toLowerCase().lastIndexOf(".docm") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".dotx") > -1 && fileName.toLowerCase().lastIndexOf(".dotx") == fileName.length() - 5)) {
            return R.mipmap.icon_doc;
        } else if ((fileName.toLowerCase().lastIndexOf(".xlsx") > -1 && fileName.toLowerCase().lastIndexOf(".xlsx") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".xls") > -1 && fileName.toLowerCase().lastIndexOf(".xls") == fileName.length() - 4) ||
                (fileName.toLowerCase().lastIndexOf(".xlsm") > -1 && fileName.toLowerCase().lastIndexOf(".xlsm") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".xltm") > -1 && fileName.toLowerCase().lastIndexOf(".xltm") == fileName.length() - 5)) {
            return R.mipmap.icon_xls;
        } else if (fileName.toLowerCase().lastIndexOf(".rar") > -1 && fileName.toLowerCase().lastIndexOf(".rar") == fileName.length() - 4) {
            return R.mipmap.icon_rar;
        } else if (fileName.toLowerCase().lastIndexOf(".apk") > -1 && fileName.toLowerCase().lastIndexOf(".apk") == fileName.length() - 4) {
            return R.mipmap.icon_exe;
        } else if (fileName.toLowerCase().lastIndexOf(".pdf") > -1 && fileName.toLowerCase().lastIndexOf(".pdf") == fileName.length() - 4) {
            return R.mipmap.icon_pdf;
        } else if (fileName.toLowerCase().lastIndexOf(".txt") > -1 && fileName.toLowerCase().lastIndexOf(".txt") == fileName.length() - 4) {
            return R.mipmap.icon_text;
        } else if ((fileName.toLowerCase().lastIndexOf(".mp4") > -1 && fileName.toLowerCase().lastIndexOf(".mp4") == fileName.length() - 4)  || (fileName.toLowerCase().lastIndexOf(".wav") > -1 && fileName.toLowerCase().lastIndexOf(".wav") == fileName.length() - 4)) {
            // The video suffix .mp4 and the audio suffix .wav share one media icon.
            return R.mipmap.list_music_m4a;
        } else if (fileName.toLowerCase().lastIndexOf(".zip") > -1 && fileName.toLowerCase().lastIndexOf(".zip") == fileName.length() - 4) {
            return R.mipmap.icon_zip;
        } else {
            // Reached for names with no extension, with an unlisted extension, or with text after
            // a listed suffix.
            return R.mipmap.icon_unknown;
        }

    }
    /**
     * Date-only pattern with no time of day.
     */
    public static DateFormat vipdateformat = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Returns true for any listed image extension.
     */
    public static  boolean isImage(String fileName){
        // Uses the same suffix rule as getFileFormatRes; .jpeg is compared at length minus 5
        // because its suffix has five characters.
        if ((fileName.toLowerCase().lastIndexOf(".png") > -1 && fileName.toLowerCase().lastIndexOf(".png") == fileName.length() - 4) ||
                (fileName.toLowerCase().lastIndexOf(".jpg") > -1 && fileName.toLowerCase().lastIndexOf(".jpg") == fileName.length() - 4) ||
                (fileName.toLowerCase().lastIndexOf(".bmp") > -1 && fileName.toLowerCase().lastIndexOf(".bmp") == fileName.length() - 4) ||
                (fileName.toLowerCase().lastIndexOf(".gif") > -1 && fileName.toLowerCase().lastIndexOf(".gif") == fileName.length() - 4) ||
                (fileName.toLowerCase().lastIndexOf(".jpeg") > -1 && fileName.toLowerCase().lastIndexOf(".jpeg") == fileName.length() - 5)) {
            return true;
        } else {
            return  false;
        }
    }
    /**
     * Throws if the stream cannot be opened. A missing file is created empty instead, so it
     * reports zero bytes and exists once the call returns.
     */
    public static String getFileSizes(File file) throws Exception{
        FileInputStream fis = null;
        long s = 0;
        if (file.exists()) {
            fis = new FileInputStream(file);
            try {
                // The size comes from the stream's channel, a long, so files past 2 GB are right.
                s= fis.getChannel().size();
            } finally {
                // Closed in finally so the descriptor is released even when reading the size
                // throws.
                fis.close();
            }
        } else {
            file.createNewFile();
            System.out.println("文件不存在");
        }
        // Only sizes strictly over one MiB switch to MB: exactly 1048576 bytes prints
        // "1024.000KB", 1536 bytes prints "1.500KB", and 3145728 bytes prints "3.000MB".
        if(Double.valueOf(s)/1024/1024>1){
            return  df.format((double)s/1024/1024)+"MB";
        }else{
            return df.format((double)s/1024)+"KB";
        }
    }
    /**
     * True for the same presentation, document and spreadsheet suffixes that get the ppt, doc and
     * xls icons in getFileFormatRes, so both lists must be edited together to stay aligned.
     */
    public static  boolean isEdit(String fileName){
        if((fileName.toLowerCase().lastIndexOf(".pptx") > -1 && fileName.toLowerCase().lastIndexOf(".pptx") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".ppt") > -1 && fileName.toLowerCase().lastIndexOf(".ppt") == fileName.length() - 4) ||
                (fileName.toLowerCase().lastIndexOf(".pptm") > -1 && fileName.toLowerCase().lastIndexOf(".pptm") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".potx") > -1 && fileName.toLowerCase().lastIndexOf(".potx") == fileName.length() - 5)){
            return  true;
        } else if ((fileName.toLowerCase().lastIndexOf(".docx") > -1 && fileName.toLowerCase().lastIndexOf(".docx") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".doc") > -1 && fileName.toLowerCase().lastIndexOf(".doc") == fileName.length() - 4) ||
                (fileName.toLowerCase().lastIndexOf(".docm") > -1 && fileName.toLowerCase().lastIndexOf(".docm") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".dotx") > -1 && fileName.toLowerCase().lastIndexOf(".dotx") == fileName.length() - 5)){
            return  true;
        }else if ((fileName.toLowerCase().lastIndexOf(".xlsx") > -1 && fileName.toLowerCase().lastIndexOf(".xlsx") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".xls") > -1 && fileName.toLowerCase().lastIndexOf(".xls") == fileName.length() - 4) ||
                (fileName.toLowerCase().lastIndexOf(".xlsm") > -1 && fileName.toLowerCase().lastIndexOf(".xlsm") == fileName.length() - 5) || (fileName.toLowerCase().lastIndexOf(".xltm") > -1 && fileName.toLowerCase().lastIndexOf(".xltm") == fileName.length() - 5)){
            return  true;
        }else {
            return  false;
        }

    }
}
