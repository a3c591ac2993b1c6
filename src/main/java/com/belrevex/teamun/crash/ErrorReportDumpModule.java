/*
 * Captures crashes that no thread handles and turns each one into a report. Constructing an
 * instance picks a report directory and creates it if needed: external storage when that exists,
 * otherwise the app's data directory. It then installs itself as the default uncaught exception
 * handler, after saving the previous one. On a crash it appends a report to err.log in that
 * directory: a hex timestamp, the stack traces of the cause chain, /proc/meminfo, every public
 * Build and Build.VERSION field, and the data partition's total and free megabytes. It then starts
 * ErrorReportDialogActivity in a new task and passes it this process's pid and the Throwable.
 */
package com.belrevex.teamun.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.belrevex.teamun.util.PhoneFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * 捕获异常，生成报告
 */
public class ErrorReportDumpModule implements Thread.UncaughtExceptionHandler {
    /**
     * 异常收集目录
     */
    static final String DEFAULT_REPORT_FILE_PATH = "/360forum/";
    
    /**
     * Log file name inside the report directory; ZipAndDump also uses it as the entry name and the
     * stem of rotated archives.
     */
    static final String DEFAULT_REPORT_PREFIX = "err.log";

    /**
     * Handler that was the default before this instance replaced it.
     */
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    private Context mContext;
    /**
     * Ends with '/' because DEFAULT_REPORT_FILE_PATH does, so file names are appended to it
     * directly.
     */
    private String mPath;
    private final static String TAG = ErrorReportDumpModule.class
            .getSimpleName();

    private static ErrorReportDumpModule instance;

    /**
     * Creates the instance on the first call and returns it afterwards; the constructor is public
     * as well, and every construction installs a new default handler.
     */
    public static ErrorReportDumpModule getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReportDumpModule(context);
        }
        return instance;
    }

    /**
     * @param context
     *            context
     */
    public ErrorReportDumpModule(final Context context) {
        mContext = context;
        if (PhoneFs.getExternalStorageDirectory().exists()) {
            mPath = PhoneFs.getExternalStorageDirectory().getAbsolutePath()
                    + DEFAULT_REPORT_FILE_PATH;
        } else {
            mPath = mContext.getApplicationInfo().dataDir + DEFAULT_REPORT_FILE_PATH;
        }
        final File path = new File(mPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        // Saved before replacing it, since after the next line getDefaultUncaughtExceptionHandler
        // would return this instance.
        mUncaughtExceptionHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        ex.printStackTrace();
        // Writes the report before the dialog starts, because the dialog kills this process using
        // the pid it receives.
        creatCrashReportFile(ex, DEFAULT_REPORT_PREFIX);
        /**
         * 报错界面
         */
        gotoErrorReportDialogActivity(ex);
    }

    /**
     * @param ex
     *            throwable
     */
    private void gotoErrorReportDialogActivity(final Throwable ex) {
        final Intent intent = new Intent(mContext,
                ErrorReportDialogActivity.class);
        // The dialog uses this pid to end the crashed process.
        intent.putExtra(ErrorReportDialogActivity.KEY_PID, android.os.Process.myPid());
        intent.putExtra(ErrorReportDialogActivity.KEY_THROWABLE, ex);
        // Needed to start an activity from a Context that may not be an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * @param throwable
     *            throwable object @ runtime
     * @param file_prefix
     *            file prefix
     * @return file or null
     */
    private File creatCrashReportFile(final Throwable throwable,
            final String file_prefix) {
        File file;
        try {
            // getFile may first zip and delete an oversized err.log, so writing can start on a
            // fresh file.
            file = ZipAndDump.getFile(mPath, file_prefix);
            // Append mode, so reports from successive crashes build up in the same file until it
            // is rotated.
            final FileOutputStream output = new FileOutputStream(file, true);
            // Each report opens with the epoch time in hex; for example, 255 ms would be written
            // as "ff".
            final String time_now = Long.toHexString(System.currentTimeMillis())
                    + "\n";
            output.write(time_now.getBytes());
            final PrintStream printStream = new PrintStream(output);
            dumpStackTrace(throwable, printStream);
            dumpProcMemInfo(output);
            dumpBuildDetails(output);
            // Closing the PrintStream also closes the FileOutputStream it wraps.
            printStream.close();
        } catch (Error | Exception e) {
            file = null;
        }
        return file;
    }

    /**
     * @param throwable
     *            throwable object @ runtime
     * @param printStream
     *            print stream
     */
    private void dumpStackTrace(final Throwable throwable,
            final PrintStream printStream) {
        // Prints each Throwable in the cause chain on its own, following getCause until null.
        Throwable ex = throwable;
        while (ex != null) {
            ex.printStackTrace(printStream);
            ex = ex.getCause();
        }
    }

    /**
     * @param output
     *            output stream
     * @throws IOException
     *             exp
     */
    private void dumpProcMemInfo(final OutputStream output) throws IOException {
        // Runs cat as a child process and copies its output into the report until end of stream.
        final String[] command = { "cat", "/proc/meminfo" };
        final Process process = Runtime.getRuntime().exec(command);
        final InputStream is = process.getInputStream();
        ZipAndDump.dump(output, is);
    }

    /**
     * @param os
     *            output stream
     * @throws IOException
     *             exp
     */
    private void dumpBuildDetails(final OutputStream os) throws IOException {
        final StringBuilder result = new StringBuilder();
        // getFields returns the public fields; these are static, so get(null) reads them without
        // an instance.
        final Field[] fields = Build.class.getFields();
        for (final Field field : fields) {
            final String name = field.getName();
            result.append(name);
            result.append("=");
            Object obj;
            try {
                obj = field.get(null);
                // A field whose value is null throws NullPointerException here; that is not caught
                // in this loop and ends in creatCrashReportFile's catch.
                final String text = obj.toString();
                result.append(text);
            } catch (final IllegalArgumentException e) {
                result.append("N/A");
            } catch (final IllegalAccessException e) {
                result.append("N/A");
            }
            result.append("\n");
        }
        final Field[] vfields = Build.VERSION.class.getFields();
        for (final Field field : vfields) {
            final String name = field.getName();
            result.append(name);
            result.append("=");
            Object obj;
            try {
                obj = field.get(null);
                final String text = obj.toString();
                result.append(text);
            } catch (final IllegalArgumentException e) {
                result.append("N/A");
            } catch (final IllegalAccessException e) {
                result.append("N/A");
            }
            result.append("\n");
        }
        os.write(result.toString().getBytes());
        final File path = Environment.getDataDirectory();
        // StatFs reports the filesystem that holds the data directory, in blocks.
        final StatFs stat = new StatFs(path.getPath());
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        final long totalBlocks = stat.getBlockCount();
        os.write("Total=".getBytes());
        // Blocks times block size, converted to MB: for example, 262144 blocks of 4096 bytes is
        // 1073741824 bytes, which gives 1024.
        os.write(Long.toString(totalBlocks * blockSize / 1048576).getBytes());
        os.write("\nAvailable=".getBytes());
        os.write(Long.toString(availableBlocks * blockSize / 1048576).getBytes());
        os.write('\n');
    }
}
