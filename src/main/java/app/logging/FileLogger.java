/*
 * Writes log lines to one file per day in directory, named name_ddMMyyyy.log, with each line
 * gzip-compressed and appended. On each call, write rebuilds today's file name and compares it
 * with currentFile. A file larger than maxSizeKb is renamed to a numbered suffix and a fresh file
 * is opened. deleteOldLogs reads the date back out of the names listLogFiles matches and removes
 * files older than retentionDays.
 */
package app.logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

public class FileLogger extends BaseLogger {

    public final static ThreadLocal fileDateFormat = new ThreadDateFormat();
    public final static ThreadLocal fileNameBuilder = new ThreadNameBuilder();

    public final String name;

    /**
     * Limit in whole kilobytes; a file rotates once length()/1024 exceeds it.
     */
    public int maxSizeKb = 512;
    public int retentionDays = 7;
    /**
     * openFile returns null while this is empty, so nothing is written until a directory is
     * assigned.
     */
    public String directory = "";

    /**
     * Kept between write calls; rotationIndex is the next suffix number to try.
     */
    public File currentFile = null;
    public int rotationIndex = 1;

    public FileLogger() {
        name = "";
    }

    /**
     * Only this constructor enables Error, Warning and Info; the no-argument one leaves name ""
     * and the level list empty.
     */
    public FileLogger(String filename) {
        name = filename;
        enableLevel(LogLevel.Error);
        enableLevel(LogLevel.Warning);
        enableLevel(LogLevel.Info);
    }

    // each call produces a separate gzip member
    public final byte[] compress(String input) throws IOException {
        // The input length is only a starting capacity. Closing the gzip stream before toByteArray
        // writes its trailer. getBytes uses the platform default charset.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(input.length());
        GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
        gzipStream.write(input.getBytes());
        gzipStream.close();
        byte[] compressed = byteStream.toByteArray();
        byteStream.close();
        return compressed;
    }

    public final File getDirectory() {
        return new File(directory);
    }

    public final File[] listLogFiles() {
        // Matches name_, then a ddMMyyyy date with day 01-31 and month 01-12, then ".log" and an
        // optional suffix of three or more digits; the whole file name must match.
        String pattern = String.format(Locale.US, "%s_%s", name, "(0[1-9]|[12][0-9]|3[01])(0[1-9]|1[012])\\d{4}.log(.[0-9]{3,})?");
        return listMatching(getDirectory(), pattern);
    }

    /**
     * Returns null when directory or filename is empty, when the directory can neither be found
     * nor created, or when creating the file throws. A missing file with createIfNotExists false
     * is still returned.
     */
    public final File openFile(String filename, boolean createIfNotExists) {
        if (SharedHelpers.isEmpty(directory) || SharedHelpers.isEmpty(filename)) return null;
        File dir = getDirectory();
        boolean hasDir = (dir.exists() || dir.mkdirs());
        if (!hasDir) return (null);

        File file = new File(dir, filename);
        try {
            if (!file.exists() && createIfNotExists) {
                file.createNewFile();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return (null);
        }
        return (file);
    }

    public final File[] listMatching(File dir, String pattern) {
        // Returns null rather than an empty array, and callers check for that.
        if (!dir.isDirectory() || SharedHelpers.isEmpty(pattern)) return (null);
        RegexFileFilter filter = new RegexFileFilter(this, pattern);
        return (dir.listFiles(filter));
    }

    public final void deleteOldLogs() {
        File[] files = listLogFiles();
        if (files == null) return;
        boolean delete;

        // The cutoff is the start of today minus retentionDays, so 7 days back by default.
        Date expire = DateUtils.startOfToday();
        DateUtils.addDays(expire, -retentionDays);

        SimpleDateFormat format = (SimpleDateFormat) fileDateFormat.get();

        for (File file : files) {
            String filename = file.getName();
            delete = false;

            // The date is read between the first "_" and the first "."; a logger name containing
            // either character shifts these marks.
            int dateMark = filename.indexOf("_");
            int extMark = filename.indexOf(".");

            if (dateMark >= 0 && extMark > 0) {
                String dateFrom = filename.substring(dateMark + 1, extMark);

                try {
                    Date fileDate = format.parse(dateFrom);
                    // Adds the default zone's raw offset in whole, truncated hours (+5 for
                    // UTC+5:30). A file dated on or before the cutoff is deleted; a parse failure
                    // is only printed and the file is kept.
                    DateUtils.addHours(fileDate, (int) TimeUnit.HOURS.convert(TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS));
                    if (fileDate.compareTo(expire) <= 0) {
                        delete = true;
                    }
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            if (delete)
                file.delete();
        }
    }

    @Override
    public void write(String line) {
        if (SharedHelpers.isEmpty(line)) return;

        // CRLF is added before compression, so it sits inside each gzip member.
        line += "\r\n";

        File file = null;
        String filename = "";
        boolean isCurrentFile = false;
        boolean rotate = false;

        // With an empty name the filename stays "", and openFile then returns null.
        if (!SharedHelpers.isEmpty(name)) {
            StringBuilder sb = ((StringBuilder) fileNameBuilder.get());
            String filepart = ((SimpleDateFormat) fileDateFormat.get()).format(DateUtils.startOfToday());
            sb.setLength(0);
            sb.append(name).append("_").append(filepart).append(".log");
            filename = sb.toString();
        }
        //check current file
        if (currentFile != null) {
            file = currentFile;
        } else {
            file = openFile(filename, true);
        }

        // True only while the held file still carries today's name; once the day changes, the
        // index resets to 1 and today's file is opened instead.
        if (file != null && !SharedHelpers.isEmpty(filename)) {
            isCurrentFile = file.getName().equals(filename);
        }

        if (file != null) {
            long filesize = file.length() / 1024;
            // Sizes are whole kilobytes: with 512, a file of 524288 bytes gives 512 and stays,
            // while 525312 bytes gives 513 and rotates.
            rotate = (filesize < 0 || filesize > (long) maxSizeKb);
        }

        if (!isCurrentFile) {
            rotationIndex = 1;
            file = null;
        } else if (rotate) {
            // move the full file aside under the first free ".NNN" suffix
            if (file != null) {
                String currentFilename = file.getName();
                StringBuilder sb = ((StringBuilder) fileNameBuilder.get());
                boolean spaceFound = false;
                File renameTarget = null;
                while (!spaceFound && (rotationIndex < Integer.MAX_VALUE)) {
                    sb.setLength(0);
                    sb
                            .append(String.valueOf(rotationIndex));

                    // Pads the index to three digits, so 1 becomes ".001", 12 ".012" and 1234
                    // stays ".1234". The suffix follows the full current name, as in
                    // name_ddMMyyyy.log.001, which listLogFiles still matches.
                    int length = sb.length();
                    int maxZeroPadding = 3;
                    for (int i = 0; i < (maxZeroPadding - length); i++)
                        sb.insert(0, "0");
                    sb
                            .insert(0, ".")
                            .insert(0, currentFilename);
                    renameTarget = new File(file.getParent(), sb.toString());
                    spaceFound = !renameTarget.exists();
                    rotationIndex++;
                }
                file.renameTo(renameTarget);
            }
            file = null;
        }

        if (file == null) {
            file = openFile(filename, true);
        }

        if (file != null) {
            FileOutputStream out = null;
            try {
                // Opens in append mode. An IOException from writing or closing is caught and
                // dropped.
                out = new FileOutputStream(file, true);
                out.write(compress(line));
            } catch (IOException e) {
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // Set to null when opening failed, so the next call tries openFile again.
        currentFile = file;
        return;
    }
}
