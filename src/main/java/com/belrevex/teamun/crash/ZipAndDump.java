/*
 * Rotates crash logs and copies streams for the crash report code, and stores an on/off switch for
 * error reports. getFile returns the log file at path plus prefix. If that file already exists and
 * is larger than 50 KB, checkFileSize zips it into a new file whose name is the prefix plus a hex
 * timestamp, then deletes the original. Before that it removes the oldest file in the directory
 * once there are 20 or more. The switch is kept as a marker file: when the file is present,
 * reports are off.
 */
package com.belrevex.teamun.crash;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 错误报告功能
 * Log记录压缩功能
 * 
 */
public class ZipAndDump {
    /**
     * Number of files allowed in the report directory before the oldest one is deleted during
     * rotation.
     */
    private static final int DEFAULT_BUF_NUM = 20;
    /**
     * 超出这个大小，会自动进行压缩
     */
    private static final long DEFAULT_FILE_SIZE = 50 * 1024;
    /**
     * 缓冲区大小
     */
    public static final int DEFAULT_BUF_SIZE = 4096;
    private final static String TAG = ZipAndDump.class.getSimpleName();
    
    /**
     * @param file_path 文件
     * @param file_prefix 文件前缀
     * @return 文件
     */
    public static File getFile(final String file_path, final String file_prefix) {
        // file_path must end with a separator, because the prefix is concatenated to it directly.
        final File file = new File(file_path + file_prefix);
        if (file.exists()) {
            checkFileSize(file, file_prefix, file_path, false);
        }
        // The returned file may not exist yet, either after rotation deleted it or on first use;
        // opening a FileOutputStream on it creates it.
        return file;
    }
    
    /**
     * @param file 输入文件
     * @param file_prefix 文件前缀
     * @param file_path 文件路径
     * @param zipforce 是否强制压缩
     * @return 压缩后文件
     */
    public static String checkFileSize(final File file, final String file_prefix,
            final String file_path, final boolean zipforce) {
        String result_file = null;
        // zipforce skips the size check and rotates whatever the file's length.
        if ((file.length() > DEFAULT_FILE_SIZE) || zipforce) {
            final File path = new File(file_path);
            final File[] files = path.listFiles();
            final int file_num = files.length;
            // too many files: delete the oldest one
            if (file_num >= DEFAULT_BUF_NUM) {
                File early_file = files[0];
                int index = 1;
                while (index < file_num) {
                    final File cmp_file = files[index];
                    if (early_file.lastModified() > cmp_file.lastModified()) {
                        early_file = cmp_file;
                    }
                    ++index;
                }
                early_file.delete();
            }
            // Archive name, for example err.logff when the time in ms is 255; it sits next to the
            // log in the same directory.
            result_file = file_path + file_prefix
                    + Long.toHexString(System.currentTimeMillis());
            try {
                zipStream(result_file, file_prefix, file);
                // The log is deleted only after zipStream returns normally; if zipping throws, it
                // stays and the archive name is still returned.
                file.delete();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        // null when the file was below the limit and zipforce was false, meaning no archive was
        // made.
        return result_file;
    }
    
    /**
     * @param out_file 输出文件 
     * @param zename 压缩条目名
     * @param input_file 输入文件
     * @throws IOException iO异常
     */
    private static void zipStream(final String out_file, final String zename,
            final File input_file) throws IOException {
        // false overwrites any existing file with the same name instead of appending.
        final FileOutputStream zfos = new FileOutputStream(out_file, false);
        final ZipOutputStream zos = new ZipOutputStream(zfos);
        zos.setLevel(Deflater.BEST_COMPRESSION);
        // The archive holds a single entry named after the prefix, containing the whole input
        // file.
        final ZipEntry zipEntry = new ZipEntry(zename);
        zos.putNextEntry(zipEntry);
        final FileInputStream zfis = new FileInputStream(input_file);
        dump(zos, zfis);
        zfis.close();
        // Closing the ZipOutputStream finishes the entry and the archive and closes zfos beneath
        // it.
        zos.close();
    }

    /**
     * @param os 输出流
     * @param is 输入流
     * @throws IOException iO异常
     */
    public static void dump(final OutputStream os, final InputStream is)
            throws IOException {
        int len = 0;
        final byte[] buffer = new byte[DEFAULT_BUF_SIZE];
        // Copies in chunks of up to 4096 bytes until read returns -1, writing only the len bytes
        // actually read; neither stream is closed here, so the caller keeps ownership of both.
        while ((len = is.read(buffer, 0, DEFAULT_BUF_SIZE)) != -1) {
            os.write(buffer, 0, len);
        }
    }
    
    /**
     * @param context 上下文环境
     * @return 获取错误报告开关是否开启
     */
    public static synchronized boolean getErrorReportSwitch(final Context context) {
        // Marker file under the app's databases directory; it exists only while reports are
        // switched off.
        final File file = new File(context.getApplicationInfo().dataDir
                + "/databases/ersc");
        // Reports are on by default, meaning whenever the marker is absent.
        return !file.exists();
    }
    
    /**
     * @param context 上下文环境
     * @param value 状态值
     * @throws IOException iO异常
     */
    public static synchronized void setErrorReportSwitch(
            final Context context, final boolean value)
            throws IOException {
        final File file = new File(context.getApplicationInfo().dataDir
                + "/databases/ersc");
        // true removes the marker and false creates it; static synchronized makes this and the
        // getter take turns on the class lock.
        if (value) {
            file.delete();
        } else {
            file.createNewFile();
        }
    }
}
