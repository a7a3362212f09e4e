/*
 * Installs itself as the process-wide default uncaught exception handler. It turns a crash into a
 * persisted error report plus a local stack-trace text file, and can later gather logs and app
 * data into zip attachments for an email. On a crash, uncaughtException runs handleException,
 * which writes a JSON error object under a file lock, records its timestamp and report type in the
 * exceptionPrefs preferences, enqueues ExceptionSenderService and logs a BigQuery crash event,
 * then hands the throwable on to the previously installed handler. On a later start,
 * checkForUnsentException resends a leftover error object and checkAndShowStackTrace shows the
 * saved text in a StackTraceDialog. The email paths run on O7Dispatchers.singleStorage(), and the
 * log-sending ones read activity, which only checkAndShowStackTrace sets.
 */
package com.ixtenix.funnetworks.exceptions;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.widget.Toast;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.appdevice.AppDeviceContext;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.db.BigQueryEventDatabase;
import com.ixtenix.funnetworks.concurrency.O7Dispatchers;
import com.ixtenix.funnetworks.util.ActionUtils;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import org.springframework.util.FileCopyUtils;

public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = TopExceptionHandler.class.getName();

    private static final String ANDROID_LOG_FILE = "o7logger";
    private static final String ENGINE_LOG_FILE = "O7AppLog";
    private static final String STACKTRACE_FILE = "O7stacktrace";
    private static final String ANR_TRACE_FILE = "O7traces";
    private static final String LOGBACK_LOGS_DIR = ".outfit7/logs/";

    private static final String APP_DATA_ZIP_FILE_NAME = "appData.zip";
    /**
     * Preferences file holding the timestamp and report type of the error object that is waiting
     * to be sent; it is written by saveErrorObject and cleared by deleteExceptionFile.
     */
    private static final String SHARED_PREFERENCES_NAME = "exceptionPrefs";
    private static final String TIMESTAMP_KEY = "ts";
    private static final String REPORT_TYPE_KEY = "rt";
    private static final String REPORT_TYPE_EXCEPTION = "exception";
    static final String REPORT_TYPE_NON_FATAL_EXCEPTION = "non_fatal";

    private static final String ERROR_OBJECT_FILE_NAME = "exception.errorObject";
    private static final String STARLITE_PREFERENCES = "starlite_global.preferences";

    protected final Context context;
    /**
     * Set only by checkAndShowStackTrace with a non-null argument; continueSendingError, sendLogs
     * and getPreferencesPaths use it and need it set first.
     */
    protected Activity activity = null;
    private final String pathToStackTraceFile;
    private final String pathToAnrTraceFile;
    private final OnTopExceptionCallback onTopExceptionCallback;
    /**
     * Recipient address used by continueSendingError when it calls sendLogs.
     */
    private String predefinedMail;
    /**
     * Player id copied into every ErrorObject built by writeStackTraceToFileAndSendIt; it stays
     * null until setPlayerId is called.
     */
    String pid = null;

    /**
     * Handler that was installed before this one, kept so uncaughtException can pass every crash
     * on to it.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public TopExceptionHandler(OnTopExceptionCallback onTopExceptionCallback,
                               Context context) {
        this.context = context;
        this.onTopExceptionCallback = onTopExceptionCallback;
        // Both trace paths are built from getPathToApplicationDir, which returns an empty string
        // when there is no external files dir, so the files then resolve relative to the process
        // working directory.
        this.pathToStackTraceFile = getPathToApplicationDir(this.context) + STACKTRACE_FILE + ".txt";
        this.pathToAnrTraceFile = getPathToApplicationDir(this.context) + ANR_TRACE_FILE + ".txt";

        // A new instance always starts with a null field, so the check is true here and the
        // handler that was active before construction is captured before this object replaces it.
        if(defaultExceptionHandler == null) {
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Returns an empty string when hasStackTrace is false; otherwise it returns the full
     * printStackTrace output, including causes.
     */
    public static String getStackTraceAsString(final boolean hasStackTrace,
                                               final Throwable e) {
        StringWriter errors = new StringWriter();
        if (hasStackTrace) {
            PrintWriter printWriter = new PrintWriter(errors);
            e.printStackTrace(printWriter);
        }
        return errors.toString();
    }

    public void writeStackTraceToFileAndSendIt(String pathToStackTraceFile) {
        // The caller's argument is passed as the stack-trace text and the stored
        // pathToStackTraceFile is the output file, with no Throwable attached to the report.
        writeStackTraceToFileAndSendIt(null, this.pathToStackTraceFile, pathToStackTraceFile);
    }

    private void writeStackTraceToFileAndSendIt(Throwable e, String stackTraceFile, String stackTrace)
    {
        // The trace is split into lines on LF or CRLF for the error object; a null trace becomes a
        // single placeholder line, so ErrorObject always gets a non-null array.
        ErrorObject errorObject = new ErrorObject(context, e, stackTrace != null ? stackTrace.split("\\r?\\n") : new String[] {"Stack trace is null!"}, pid);
        // The error object is saved before the service is enqueued, so ExceptionSenderService can
        // find the file at the path it is given.
        saveErrorObject(errorObject, REPORT_TYPE_EXCEPTION);
        startSendingService(getErrorObjectFilePath(), errorObject.ts, REPORT_TYPE_EXCEPTION);

        try {
            // The analytics event reuses the error object's timestamp, so the BigQuery record and
            // the sent report share one time of occurrence.
            BigQueryEvent.Builder builder = new BigQueryEvent.Builder("crash-report", "crash").setTimeOfOccurrence(errorObject.ts);
            BigQueryEventDatabase.getInstance(context).addEvent(builder.build(context));
        }
        catch (Exception exc) {
            // Don't throw an error from here.
            Logger.warning(TAG, "Unable to add BQ event to database", exc);
        }

        // This plain text file is what checkAndShowStackTrace reads back and shows on a later
        // launch; it starts with a local timestamp line, then a blank line, then the trace.
        String stringBuffer = "" +
                "Timestamp\t: " + new Date() + "\n" +
                "\n" +
                stackTrace;

        FileOutputStream fos = null;
        try
        {
            // FileOutputStream truncates, so only the most recent crash trace is kept.
            fos = new FileOutputStream(stackTraceFile);
            fos.write(stringBuffer.getBytes());
            fos.flush();
        }
        catch (Exception e2)
        {
            Logger.warning(TAG, "Unable to write stacktrace to file", e2);
        }
        finally
        {
            if(fos != null) {
                try {
                    fos.close();
                }
                catch(IOException ex) {
                    Logger.warning(TAG, "Unable to close stream", ex);
                }
            }
        }
    }

    /**
     * Serialises the object to JSON and writes it under an exclusive channel lock, so a concurrent
     * deleteExceptionFile cannot remove it halfway through. The preferences are updated only after
     * the data has been flushed and synced to disk. If writing fails, the preferences keep their
     * earlier values.
     */
    void saveErrorObject(ErrorObject obj, String reportType) {
        Logger.debug(TAG, "Saving error object...");
        final String objectFile = getErrorObjectFilePath();

        FileLock lock = null;
        FileOutputStream fos = null;
        BufferedWriter writer = null;

        try {
            final String json = Util.ObjToJSONString(obj);
            fos = new FileOutputStream(objectFile);
            lock = fos.getChannel().lock();
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(json);
            writer.flush();
            // Forces the bytes to storage before the process is likely killed by the default
            // handler.
            fos.getFD().sync();
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            // The timestamp and report type are stored separately so checkForUnsentException can
            // re-enqueue the same report after a restart.
            sharedPreferences.edit().putLong(TIMESTAMP_KEY, obj.ts).putString(REPORT_TYPE_KEY, reportType).apply();
        } catch (Exception e) {
            Logger.warning(TAG, "Unable to save exception", e);
        } catch (Error error) {
            Logger.error(TAG, "Unexpected Error", error);
        } finally {
            // The lock is released before the writer and stream are closed, because closing the
            // channel would make a later release fail.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Logger.warning(TAG, "Unable to release lock for exception file", e);
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.warning(TAG, "Unable to close writer for exception file", e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.warning(TAG, "Unable to close writer for exception file", e);
                }
            }
        }
        Logger.debug(TAG, "Saved error object");
    }

    void startSendingService(String filePath, long timeStamp, String reportType) {
        // The sender gets the file path, report type and timestamp together with user agent,
        // platform URL path, account id and uid read from the FelisCore and FunNetworks globals.
        ExceptionSenderService.enqueueWork(filePath, reportType, timeStamp, context, FelisCore.appDeviceContext.getUserAgentName(),
                FunNetworks.getPlatformUrlPath(), FunNetworks.getAccountId(), FelisCore.appDeviceContext.getUid());
    }

    public boolean hasUnsentException() {
        // Only the presence of the error-object file counts; the preferences are not checked.
        return new File(getErrorObjectFilePath()).exists();
    }

    /**
     * Deletes exception file
     * @param filePath Full path to exception file
     * @param context app's context
     */
    static void deleteExceptionFile(String filePath, Context context) {
        // Takes the same exclusive lock that saveErrorObject uses before deleting, so a write in
        // progress is never cut short. Opening in "rw" mode creates the file when it is missing.
        // The preference keys are cleared even if the delete itself fails.
        FileLock lock = null;
        RandomAccessFile rw = null;
        try {
            File errorObjectFile = new File(filePath);
            rw = new RandomAccessFile(errorObjectFile, "rw");
            lock = rw.getChannel().lock();
            if (!errorObjectFile.delete()) {
                Logger.warning(TAG, "Unable to delete file exception file");
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            sharedPreferences.edit().remove(TIMESTAMP_KEY).remove(REPORT_TYPE_KEY).apply();
        } catch (FileNotFoundException e) {
            // Ignored
        } catch (Exception e) {
            Logger.warning("Unable to delete exception file");
        } catch (Error error) {
            Logger.error(TAG, "Unexpected Error", error);
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Logger.warning(TAG, "Unable to release lock", e);
                }
            }
            if (rw != null) {
                try {
                    rw.close();
                } catch (IOException e) {
                    Logger.warning(TAG, "Unable to close file", e);
                }
            }
        }
    }

    String getErrorObjectFilePath() {
        return context.getFilesDir().getAbsolutePath() + "/" + ERROR_OBJECT_FILE_NAME;
    }

    /**
     * Resends only when a file exists and the service is not already running, which avoids
     * enqueuing a duplicate. A missing timestamp defaults to -1 and a missing type defaults to
     * "exception".
     */
    public void checkForUnsentException() {
        boolean hasUnsentException = hasUnsentException();
        if (hasUnsentException && !ExceptionSenderService.isRunning()) {
            Logger.debug(TAG, "Resending exception");
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            long lastErrorTime = sharedPreferences.getLong(TIMESTAMP_KEY, -1);
            String reportType = sharedPreferences.getString(REPORT_TYPE_KEY, REPORT_TYPE_EXCEPTION);
            startSendingService(getErrorObjectFilePath(), lastErrorTime, reportType);
        }

    }

    /**
     * The activity is stored even when the dialog is later skipped, because the send-logs methods
     * depend on it.
     */
    public void checkAndShowStackTrace(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }

        // When AppConfig.getO7BuildType() returns 2, no saved trace is ever shown.
        if (AppConfig.getO7BuildType() == 2) {
            return;
        }

        File file = new File(pathToStackTraceFile);
        if (!file.exists())
        {
            return;
        }

        try (BufferedReader br = new BufferedReader(new FileReader(file)))
        {
            StringBuffer sb = new StringBuffer();

            String line;
            // readLine removes line endings, so each line is rejoined with "\n"; for example
            // "a\r\nb" becomes "a\nb\n".
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

            if (activity != null) {
                new StackTraceDialog(activity, sb.toString(), this).show();
            }

            br.close();

        }
        catch (Exception e)
        {
            Logger.error("==889==", "", e);
        }
    }

    /**
     * Deletes both the crash and ANR trace files; a missing file or a failure is ignored.
     */
    void deleteAllStackTraceFile() {
        try {
            new File(pathToStackTraceFile).delete();
        } catch (Exception e) {}

        try {
            new File(pathToAnrTraceFile).delete();
        } catch (Exception e) {}
    }

    /**
     * safelyCloseAndFinish runs before the checks, so the app is always closed down even when no
     * report is written. A report is written when the "eE" string in "prefs" parses as true (the
     * default is "true") or the build type is at most 1. For example, "eE" set to "false" with
     * build type 2 writes nothing.
     */
    public void handleException(Throwable e) {
        SharedPreferences preferences = context.getSharedPreferences(
                "prefs", Context.MODE_PRIVATE);
        String enableExceptionHandling = preferences.getString("eE", "true");
        onTopExceptionCallback.safelyCloseAndFinish();

        boolean appConfigErrHandling = Boolean
                .parseBoolean(enableExceptionHandling);
        if (appConfigErrHandling
                || AppConfig.getO7BuildType() <= 1) {
            String stackTrace = getStackTraceAsString(true, e);
            writeStackTraceToFileAndSendIt(e, pathToStackTraceFile, stackTrace);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Logger.error(TAG, ex.getMessage(), ex);
            ex.printStackTrace();
            handleException(ex);
        } catch (Throwable t) {
            Logger.error(TAG, "Unable to report exception", t);
        } finally {
            //call original handler
            defaultExceptionHandler.uncaughtException(thread, ex);
        }
    }

    public void setPredefinedMail(String predefinedMail) {
        this.predefinedMail = predefinedMail;
    }

    public void setPlayerId(String pid) {
        this.pid = pid;
    }

    public void continueSendingError(boolean permissionsGranted, int sendLogsRequestId) {
        continueSendingError(permissionsGranted, null, sendLogsRequestId);
    }

    /**
     * When permission is granted, it collects up to three newest files in the external files dir
     * whose names contain O7AppLog or starlite_global.preferences, and builds the subject and body
     * from app name, version and device details. It then calls sendLogs. Without permission, it
     * only shows a toast on activity.
     */
    public void continueSendingError(boolean permissionsGranted, String stackTrace, int sendLogsRequestId) {
        if (permissionsGranted) {
            String[] filePaths = null;

            File externalDir = context.getExternalFilesDir(null);
            String absolutePath = externalDir.getAbsolutePath();
            File[] fileList = new File(absolutePath).listFiles();

            if (fileList != null && fileList.length > 0) {
                // The comparator compares rhs to lhs, so the array is sorted newest first by
                // lastModified.
                Arrays.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return Long.valueOf(rhs.lastModified()).compareTo(
                                lhs.lastModified());
                    }
                });

                List<String> list = new ArrayList<>();
                for (File f : fileList) {
                    if (f.getName().contains(ENGINE_LOG_FILE)) {
                        list.add(f.getAbsolutePath());
                    }
                    if (f.getName().contains(STARLITE_PREFERENCES)) {
                        list.add(f.getAbsolutePath());
                    }
                }

                // With five matching files, only the three newest are kept, for example the three
                // most recent O7AppLog rotations.
                if (list.size() > 3) {
                    list = list.subList(0, 3);
                }
                filePaths = list.toArray(new String[list.size()]);
            }

            final String appName = getApplicationName(activity);
            AppDeviceContext appDeviceContext = FelisCore.appDeviceContext;
            final String appVersion = appDeviceContext.getAppVersion();
            String subject = "Error report: " + appName + " - " + appVersion;
            String text = getDeviceDetails(appDeviceContext);

            if (stackTrace != null) {
                text += "\n\n\nStack Trace:\n" + stackTrace;
            }

            sendLogs(predefinedMail, subject, text, filePaths, sendLogsRequestId);
        } else {
            Toast.makeText(activity, "No permission to send logs!", Toast.LENGTH_LONG).show();
        }
    }

    private String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label was given as a literal string, so nonLocalizedLabel is
        // used instead of a resource lookup.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Builds the email body from platform, app version, manufacturer and model, OS release and
     * uid, followed by a prompt for the user to write a description.
     */
    private static String getDeviceDetails(AppDeviceContext appDeviceContext) {
        StringBuilder builder = new StringBuilder();
        builder.append("Platform: ").append("Android").append("\n");
        builder.append("AppBuild: ").append(appDeviceContext.getAppVersion()).append("\n");
        builder.append("Device/OS: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("/").append("Android ").append(Build.VERSION.RELEASE).append("\n");
        builder.append("UiD: ").append(appDeviceContext.getUid());
        builder.append("\n\n").append("Please provide short description!");
        return builder.toString();
    }


    public static void sendAllData(final String receiverEmail, final String subject,
                                   final int requestCode, final Activity context) {

        String details = getDeviceDetails(FelisCore.appDeviceContext);
        sendAllData(receiverEmail, subject, details, requestCode, context);
    }

    /**
     * Runs on the single storage executor, so it never blocks the caller and is serialised with
     * sendLogs. It zips all internal and external app files into appData.zip, empties the sendLogs
     * staging dir, and then opens an email with the zip, or with no attachment if zipping failed.
     */
    public static void sendAllData(final String receiverEmail, final String subject, final String details,
                                   final int requestCode, final Activity activity) {

        O7Dispatchers.singleStorage().execute(() -> {
            Logger.debug(TAG, "Preparing zip to send via email");
            List<File> filesToZip = new ArrayList<>();

            // The returned list is discarded; the call is made for its side effect of writing
            // grid.json into the external app dir, so the listing below picks it up.
            getNativeLogsPaths("", activity);
            filesToZip.addAll(getAllExternalAndInternalFiles(activity));

            File destinationFile = new File(activity.getExternalFilesDir(null), APP_DATA_ZIP_FILE_NAME);

            boolean filesZipped = Util.zipFiles(filesToZip, destinationFile, true);
            List<File> toSend = new ArrayList<>();
            if (filesZipped) {
                toSend.add(destinationFile);
            }

            // Cleanup
            File logsDir = new File(Util.getExternalFilesDir(activity).getAbsolutePath() + File.separator + "sendLogs");
            Util.deleteRecursive(logsDir);
            logsDir.mkdirs();


            ActionUtils.sendEmailWithFileAttachments(activity, receiverEmail, subject, details, toSend.isEmpty() ? new File[0] : toSend.toArray(new File[0]), requestCode);
        });

    }

    /**
     * Lists the internal app data dir (except cache and lib) and the parent of the external files
     * dir (except files and cache). It then adds the contents of the external files dir itself,
     * leaving out the sendLogs staging dir and appData.zip so the archive does not include itself.
     * The external part is skipped when getPathToApplicationDir returned an empty string, since
     * its parent is then null.
     */
    private static List<File> getAllExternalAndInternalFiles(Context context) {
        File externalFilesPerApp = new File(getPathToApplicationDir(context)).getParentFile();
        List<File> allFiles = new ArrayList<>(Arrays.asList(context.getFilesDir().getParentFile().listFiles((dir, name) -> !(name.equals("cache") || name.equals("lib")))));
        if (externalFilesPerApp != null && externalFilesPerApp.exists()) {
            allFiles.addAll(Arrays.asList(externalFilesPerApp.listFiles((dir, name) -> !(name.equals("files") || name.equals("cache")))));
            File log = new File(TopExceptionHandler.getPathToApplicationDir(context));
            if (log.exists()) {
                allFiles.addAll(Arrays.asList(log.listFiles((dir, name) -> !(name.equals("sendLogs") || name.equals(APP_DATA_ZIP_FILE_NAME)))));
            }
        }
        return allFiles;
    }

    /**
     * Runs on the single storage executor. It gathers native logs, the given files and preference
     * files, skipping missing or duplicate entries, and copies the logs into a freshly emptied
     * sendLogs folder. It then zips logs and preferences into separate archives and emails the
     * archives, or falls back to the copied files if neither zip was made.
     */
    public void sendLogs(String receiverEmail, String subject, final String details,
                         final String[] messageFilesPaths,
                         final int requestCode) {

        O7Dispatchers.singleStorage().execute(() -> {
            Logger.debug(TAG, "#Logs: Sending logs");
            List<File> filesToSend = new ArrayList<>();
            List<File> preferencesToSend = new ArrayList<>();

            addLogToListIfExists(filesToSend, getNativeLogsPaths(pathToStackTraceFile, context));
            addLogToListIfExists(filesToSend, messageFilesPaths);
            addLogToListIfExists(preferencesToSend, getPreferencesPaths());

            File logsDir = new File(Util.getExternalFilesDir(context).getAbsolutePath() + File.separator + "sendLogs");
            // The staging dir is wiped first, so copies from an earlier send are never attached
            // again.
            Util.deleteRecursive(logsDir);
            logsDir.mkdirs();

            for (ListIterator<File> iterator = filesToSend.listIterator(); iterator.hasNext(); ) {
                File fileToCopy = iterator.next();
                File copyFile = new File(logsDir, fileToCopy.getName());
                try {
                    // Files are copied by name only, so two sources with the same name leave one
                    // copy, the later one.
                    FileCopyUtils.copy(fileToCopy, copyFile);
                    // The list entry is replaced with the copy, so the zip and the fallback
                    // attachment both refer to the staged file and not to a live log that may
                    // still be growing.
                    iterator.set(copyFile);
                    Logger.verbose(TAG, "#Logs: Attaching file: %s", copyFile.getAbsolutePath());

                } catch (IOException e) {
                    // A file that could not be copied is dropped instead of being sent from its
                    // original location.
                    iterator.remove();
                    Logger.warning(TAG, "#Logs: Couldn't copy file '%s' to file '%s", fileToCopy, copyFile, e);
                }
            }

            List<File> toSend = new ArrayList<>();
            File logsArchiveFile = new File(logsDir.getAbsolutePath() + File.separator + "logs.zip");
            boolean logZipped = Util.zipFiles(filesToSend, logsArchiveFile);
            if (logZipped) {
                toSend.add(logsArchiveFile);
            }

            File preferencesArchiveFile = new File(logsDir.getAbsolutePath() + File.separator + "shared_prefs.zip");
            boolean preferencesZipped = Util.zipFiles(preferencesToSend, preferencesArchiveFile);
            if (preferencesZipped) {
                toSend.add(preferencesArchiveFile);
            }

            // The raw file list is attached only when neither archive was produced.
            File[] filesAttached = toSend.isEmpty() ? filesToSend.toArray(new File[0]) : toSend.toArray(new File[0]);
            ActionUtils.sendEmailWithFileAttachments(activity, receiverEmail, subject, details, filesAttached, requestCode);
        });
    }

    private String[] getPreferencesPaths() {
        List<String> list = new ArrayList<>();
        // Adds the app's shared_prefs directory by a fixed /data/data path built from activity's
        // package name, so activity must be set. It then adds every file ending in .preferences
        // from the external app dir.
        list.add(new File("/data/data/" + activity.getPackageName() + "/shared_prefs/").getAbsolutePath());
        File preferencesDir = new File(getPathToApplicationDir(context));
        if (preferencesDir.exists() && !preferencesDir.isFile()) {
            File[] preferenceFiles = preferencesDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".preferences");
                }
            });
            for (File f : preferenceFiles) {
                list.add(f.getAbsolutePath());
            }
        }
        return list.toArray(new String[0]);
    }

    private void addLogToListIfExists(List<File> filesToSend, String[] devicesLog) {
        if (devicesLog != null) {
            List<File> fileList = new ArrayList<>(devicesLog.length);
            for (String path : devicesLog) {
                File file = new File(path);
                fileList.add(file);
            }
            addLogToListIfExists(filesToSend, fileList);
        }
    }

    /**
     * File.equals compares abstract paths, so the same file reached through two different path
     * spellings is not treated as a duplicate.
     */
    private void addLogToListIfExists(List<File> filesToSend, List<File> fileList) {
        if (fileList != null) {
            for (File f : fileList) {
                if (filesToSend.contains(f) || !f.exists()) {
                    Logger.debug(TAG, "#Logs: No log file found or already in the list: %s", f.getAbsolutePath());
                    continue;
                }
                filesToSend.add(f);
            }
        }
    }

    /**
     * Returns the newest o7logger file, the given stack-trace path, a freshly written grid.json
     * and every entry of the logback logs dir. Entries may not exist; callers filter them through
     * addLogToListIfExists. A failure to write grid.json is only logged, and the file is still
     * listed.
     */
    private static List<File> getNativeLogsPaths(String stackTracePath, Context context) {
        File engineLog = getLog(ANDROID_LOG_FILE, context);
        File stackTrace = new File(stackTracePath);

        File gridFile = new File(getPathToApplicationDir(context), "grid.json");
        try {
            gridFile.getParentFile().mkdirs();
            String gridJson = Util.retrieveData(context, "jsonResponseUnity");
            FileWriter writer = new FileWriter(gridFile);
            // Spring's FileCopyUtils.copy closes the writer once the string is written.
            FileCopyUtils.copy(gridJson, writer);
            Logger.verbose(TAG, "#Logs: Grid data written to file: %s", gridFile.getAbsolutePath());
        } catch (Exception e) {
            Logger.warning(TAG, "#Logs: Couldn't copy grid data to file", e);
        }

        List<File> result = new ArrayList<>();
        result.add(engineLog);
        result.add(stackTrace);
        result.add(gridFile);
        File logbackDir = new File(context.getFilesDir(), LOGBACK_LOGS_DIR);
        File[] list = logbackDir.listFiles();
        if (list != null) {
            Collections.addAll(result, list);
        }

        return result;
    }

    /**
     * Returns the external files dir with a trailing slash, or an empty string when that dir is
     * unavailable, so callers that append a name get a relative path in that case.
     */
    static String getPathToApplicationDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir != null && dir.exists()) {
            String applicationDir = dir.getAbsolutePath();
            return applicationDir + (!applicationDir.endsWith("/") ? "/" : "");
        }
        return "";
    }

    /**
     * Picks the most recently modified file in the external app dir whose name starts with
     * logName, so rotated logs such as o7logger1.txt are considered. When none match or the dir is
     * missing, it returns the plain logName.txt path, which may not exist.
     */
    private static File getLog(final String logName, Context context) {
        File devLog = new File(getPathToApplicationDir(context));
        File log = new File(getPathToApplicationDir(context), logName + ".txt");
        if (devLog.exists() && !devLog.isFile()) {
            File[] logs = devLog.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith(logName);
                }
            });
            int logsNum = logs.length;
            if (logsNum > 0) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "unsorted: %s", Arrays.toString(logs));
                }
                Arrays.sort(logs, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file2) {
                        // The comparator never returns 0 and sorts in ascending modification time,
                        // so the last element is the newest; ties end up in an arbitrary order.
                        return file.lastModified() > file2.lastModified() ? 1 : -1;
                    }
                });
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "sorted: %s", Arrays.toString(logs));
                }
                return logs[logsNum - 1];
            }

        }
        return log;
    }
}
