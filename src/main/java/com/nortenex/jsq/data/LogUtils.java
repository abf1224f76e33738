/*
 * Sends log messages by category to Android logcat or to text files in a "Logs" folder under the
 * app's external files directory. A shared static bit mask decides which categories are active.
 * dLog, iLog, eLog and fLog pass a category to print or printToFile, which check the mask and then
 * call android.util.Log or a file writer. writeFile keeps one lazily opened appending writer in
 * static fields, guarded by the class lock. writeFileEx opens, writes and closes a named file on
 * every call.
 */
package com.nortenex.jsq.data;

import android.util.Log;

import com.nortenex.jsq.App;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
    private static String TAG = "LogUtils";
    /**
     * Bit mask of enabled LogType flags; it starts at 0, so nothing is output until a category is
     * enabled.
     */
    static int nLogFlag = 0;
    static FileWriter filerWriter = null;
    static BufferedWriter bufWriter = null;
    static File logFile = null;
    static SimpleDateFormat df = null;

    /**
     * Each constant carries a distinct single bit, so categories combine in nLogFlag without
     * overlap; e.g. enabling LG_DEBUG and LG_FILE gives 1 | 8 = 9.
     */
    public enum LogType {
        ////打印log 到 logcat
        LG_DEBUG(1),
        LG_INFO(2),
        LG_ERROR(4),
        ////打印到日志文件里，
        LG_FILE(8);
        int nflag;
        LogType(int fflag) {
            nflag = fflag;
        }
    };

    public static void setLogEnable(LogType tflag) {
        // OR keeps the bits already enabled; enabling the same type twice changes nothing.
        nLogFlag |= tflag.nflag;
    }
    public static void setLogEnableAll() {
        // Sets all 32 bits, so every flag test in print and printToFile is non-zero.
        nLogFlag = 0xffffffff;
    }
    public static void setLogDisableAll() {
        nLogFlag = 0;
    }

    public static void setLogDisable(LogType tflag) {
        // Clears only this type's bit; e.g. 9 & ~1 = 8 leaves just LG_FILE enabled.
        nLogFlag &= ~tflag.nflag;
    }

    /**
     * Closes the buffered writer before its underlying FileWriter so buffered text is flushed
     * first.
     */
    public static void releaseLog() {
        try {
            if (bufWriter != null) {
                bufWriter.close();
            }
            if (filerWriter != null) {
                filerWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static private void writeFile(String tag, String fileName, String msg) {
        Date date = new Date();
        synchronized (LogUtils.class) {
            try {
                // Only the first file write creates the Logs folder, the formatter and an
                // appending writer; the file is named from the package name plus the formatted
                // time of that first call plus ".log", and later calls reuse it.
                if (logFile == null) {
                    df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Log.d(TAG, "[writeFile]: [CacheDir]" + App.getAppContext().getExternalFilesDir(null).getAbsolutePath());
                    File fileDir = new File(App.getAppContext().getExternalFilesDir(null).getAbsolutePath(), "Logs");
                    fileDir.mkdirs();
                    logFile = new File(fileDir, App.getAppContext().getPackageName() + df.format(date) + ".log");
                    filerWriter = new FileWriter(logFile, true);
                    bufWriter = new BufferedWriter(filerWriter);
                }
                if (bufWriter != null) {
                    if (tag == null) {
                        Log.d(TAG, "[writeFile]: value:" + df.format(date) + " -- " + fileName + ":" + msg);
                        // Line layout is "<time> -- <fileName>:<msg>"; e.g. fLog("Main", "start")
                        // writes the timestamp followed by " -- Main:start".
                        bufWriter.write(df.format(date) + " -- " + fileName + ":" + msg);
                    } else {
                        Log.d(TAG, "[writeFile]: value:" + df.format(date) + " -- " + tag + fileName + ":" + msg);
                        bufWriter.write(df.format(date) + " -- " + tag + fileName + ":" + msg);
                    }
                    bufWriter.newLine();
                    // Flushing after every line puts each entry in the file at once, without
                    // waiting for releaseLog.
                    bufWriter.flush();
                }
            } catch (Exception e) {
                // Any failure, including a null external files directory, is reported to logcat
                // and the message is dropped.
                Log.e(TAG, "[writeFile]:" + e.getMessage());
            }
        }
    }

    static private void print(LogType ftype, String tag, String msg) {
        // A category is acted on only if its bit is set in nLogFlag; otherwise the call returns
        // silently.
        if ((nLogFlag & ftype.nflag) != 0) {
            switch (ftype) {
                case LG_DEBUG:
                    Log.d(tag, msg);
                    break;
                case LG_INFO:
                    Log.i(tag, msg);
                    break;
                case LG_ERROR:
                    Log.e(tag, msg);
                    break;
                case LG_FILE:
                    // The tag argument becomes the file-name field of the written line, with no
                    // separate tag.
                    writeFile(null, tag, msg);
                    break;
                default:
                    break;
            }
        }
        return;
    }

    /**
     * Only LG_FILE reaches a writer; filePrefix names the target file and fileName is the label
     * inside the line.
     */
    static private void printToFile(LogType ftype, String fileName, String msg, String filePrefix, boolean isAppend) {
        if ((nLogFlag & ftype.nflag) != 0) {
            switch (ftype) {
                case LG_FILE:
                    writeFileEx(filePrefix, isAppend, null, fileName, msg);
                    break;
                default:
                    break;
            }
        }
        return;
    }

    /**
     * Opens "<fileName>.log" in Logs anew for each call, overwriting it when isAppend is false,
     * and closes it afterwards; it locks the same class object as writeFile, so the two never
     * interleave.
     */
    public static synchronized void writeFileEx(String fileName, boolean isAppend, String tag, String fileName2, String msg) {
        Date date = new Date();
        try {
            File fileDir = new File(App.getAppContext().getExternalFilesDir(null).getAbsolutePath(), "Logs");
            if (!fileDir.exists()) fileDir.mkdirs();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            File logFile = new File(fileDir, fileName + ".log");
            FileWriter fw = new FileWriter(logFile, isAppend);
            BufferedWriter bfw = new BufferedWriter(fw);
            if (tag == null) {
                bfw.write(formatter.format(date) + " -- " + fileName2 + ":" + msg);
            } else {
                bfw.write(formatter.format(date) + " -- " + tag + fileName2 + ":" + msg);
            }
            bfw.newLine();
            bfw.flush();
            bfw.close();
            fw.close();
        } catch (Exception e) {
            Log.e(TAG, "[writeFile]:" + e.getMessage());
        }
    }

    public static void dLog(String fileName, String msg) {
        print(LogType.LG_DEBUG,fileName, msg);
        return;
    }

    public static void iLog(String fileName, String msg) {
        print(LogType.LG_INFO,fileName, msg);
        return;
    }

    public static void eLog(String fileName, String msg) {
        print(LogType.LG_ERROR,fileName, msg);
        return;
    }

    public static void fLog(String fileName, String msg) {
        print(LogType.LG_FILE,fileName, msg);
        return;
    }
    /**
     * The first argument names the file and fileName2 labels the line; e.g. fLog("net", "Main",
     * "ok", true) appends "<time> -- Main:ok" to Logs/net.log.
     */
    public static void fLog(String fileName, String fileName2, String msg, boolean isAppend) {
        printToFile(LogType.LG_FILE,fileName2, msg, fileName, isAppend);
        return;
    }

}
