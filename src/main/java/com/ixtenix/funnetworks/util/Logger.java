package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.AppConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.util.FileCopyUtils;

/**
 * Logger with log level setting allows to disable logs completely or at some
 * level.
 * <p>
 * Logger can also write logs to the o7logger.txt file in the app's external
 * files directory.
 */
public class Logger {

	/**
	 * Writes log lines to o7logger.txt on a single background HandlerThread. Every file access,
	 * date formatting and size trimming happens on that thread, so none of it needs its own
	 * locking.
	 */
	static class WritableLogger {
		private static final String TAG = WritableLogger.class.getSimpleName();
		/**
		 * -1 means init has not run or has failed, 0 means init is queued, and 1 means the file is
		 * ready. writeToFile accepts work only at 1.
		 */
		private volatile int mInited = -1;
		private SimpleDateFormat mSimpleDateFormat;
		private Date mDate;
		private Handler mHandler;
		private File mLogFile;
		private File externalStorageDir;
		
		/**
		 * Read when each queued task runs, not when it is posted. Disabling therefore also drops
		 * writes that are already queued.
		 */
		private volatile boolean mDisabled;

		/**
		 * Will delete oldest half of the log file when its grows over 5MB
		 */
		private void checkFileSize() {
			// The threshold is 5 * 1024 = 5120 KB. Trimming starts once the file reaches 5121 KB,
			// measured in whole kilobytes.
			long fileSizeInKb = mLogFile.length() / 1024;
			long megabyte = 5;

			// externalStorageDir is set only by getExternalFilesDir() during init, so no trimming
			// happens before init has resolved the directory.
			if (fileSizeInKb > megabyte * 1024 && externalStorageDir != null) {
				try {
					final File tempFile = new File(externalStorageDir,
													"o7loggerTemp.txt");
					// The temp file is opened in append mode below, so any leftover copy must be
					// removed first.
					tempFile.delete();

					LineNumberReader lnr = new LineNumberReader(new FileReader(
							mLogFile));
					// Skipping to the end makes the reader count every line terminator. The count
					// plus one is the total line count, despite the variable name.
					lnr.skip(Long.MAX_VALUE);
					lnr.close();
					int halfOfTheFileLinesCount = lnr.getLineNumber() + 1;

					BufferedReader br = new BufferedReader(new FileReader(
							mLogFile));
					BufferedWriter bw = new BufferedWriter(new FileWriter(
							tempFile, true));
					String line;
					int i = 0;
					while ((line = br.readLine()) != null) {
						// Only lines with an index greater than half the count are kept. With 1001
						// counted lines, indices 501 and up survive, which is roughly the newer
						// half.
						if (i > (halfOfTheFileLinesCount / 2)) {
							bw.append(line);
							bw.newLine();
						}
						i++;
					}
					bw.close();
					br.close();
					// The trimmed copy overwrites the log file in place, so mLogFile keeps
					// pointing at the same path.
					FileCopyUtils.copy(tempFile, mLogFile);
				} catch (FileNotFoundException e) {
					// Logcat only: a line for the file would queue a write that trims and fails again.
					if (isDebugEnabled()) {
						androidLog(Log.DEBUG, TAG, "checkFileSize exception", e);
					}
				} catch (IOException e) {
					if (isDebugEnabled()) {
						androidLog(Log.DEBUG, TAG, "checkFileSize exception", e);
					}
				}
			}
		}

		/**
		 * Keeps an existing file, so earlier sessions stay in the log until trimming removes them.
		 */
		private void createLogFile() throws IOException {
			if (!mLogFile.exists()) {
				mLogFile.createNewFile();
			}
			if (isDebugEnabled()) {
				debug(TAG, "Logfile created at location: %s",
						mLogFile.getAbsolutePath());
			}
		}

		private File getExternalFilesDir(Context context) {
			File externalFilesDir;
			// Blocks the worker thread and retries every 5 s until the directory is available.
			// Writes queued behind init wait for the same period.
			while ((externalFilesDir = context.getExternalFilesDir(null)) == null) {
				error(TAG,
						"Could not get context.getExternalFilesDir(null). Retrying...");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Remembered for checkFileSize(), which writes its temp file into the same directory.
			externalStorageDir = externalFilesDir;
			return externalFilesDir;
		}

		private void startWorkerThread() {
			// Only one worker thread is ever created. A repeated init after a failure reuses the
			// existing handler.
			if (null != mHandler) {
				warning(TAG, "handler thread already created, returning");
				return;
			}
			HandlerThread handlerThread = new HandlerThread("WritableLogger",
					android.os.Process.THREAD_PRIORITY_BACKGROUND);
			handlerThread.start();
			mHandler = new Handler(handlerThread.getLooper());
		}

		/**
		 * This method will stop writing logs to file even if it's inited.
		 */
		public void disable(boolean disable) {
			mDisabled = disable;
		}

		/**
		 * @return null if not inited
		 */
		public File getWritableLogFile() {
			return mLogFile;
		}

		/**
		 * Prepares the log file on a worker thread. WriteToFile() won't work
		 * until this method is called.
		 */
		public synchronized void init(final Context context) {
			if (mInited != -1) {
				warning(TAG, "Init has already been called, returning...");
				return;
			}
			// Set before posting, so a second call returns early while setup is still pending.
			mInited = 0;

			debug(TAG, "Initing WritableLogger");

			startWorkerThread();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on the worker thread. Any failure here falls through to the catch
						// block, which resets the state.
						if (!Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState())) {
							throw new IllegalStateException(
									"External storage not mounted. Returning...");
						}

						File rootDir = getExternalFilesDir(context);
						mLogFile = new File(rootDir, "o7logger.txt");

						createLogFile();

						mSimpleDateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss.SSS");

						mDate = new Date();

						// Both flags must be set before the header lines below. writeToFile
						// rejects anything until mInited is 1, and doLog forwards to the file only
						// while logToFile is true.
						logToFile = true;
						mInited = 1;

						// print build props
						int versionCode = Util.getVersionCode(context);
						String versionName = FelisCore.appDeviceContext
								.getAppVersion();
						String deviceName = Util.getDeviceName();
						// These writes are posted to the same handler, so they run after this
						// task, in order, and ahead of anything posted later.
						writeToFile(TAG, "\n", null);
						writeToFile(TAG,
								"######################################################################", null);
						writeToFile(TAG,
								"##### Clean App Start: " + mDate, null);
						writeToFile(TAG, "##### Version code: "
								+ versionCode, null);
						writeToFile(TAG, "##### Version name: "
								+ versionName, null);
						writeToFile(TAG, "##### Device name: "
								+ deviceName, null);
						writeToFile(TAG, "##### Android version: "
								+ Build.VERSION.SDK_INT, null);
						writeToFile(TAG,
								"######################################################################\n", null);

					} catch (Exception e) {
						error(TAG, "", e);
						// Resetting to -1 lets a later init retry. Disabling drops any write this
						// error message just queued.
						mInited = -1;
						logToFile = false;
						disable(true);
					}
				}
			});
		}

		/**
		 * Writes to file on a worker thread
		 */
		public synchronized void writeToFile(final String tag,
				final String text, final Throwable stackTrace) {
			// logToFile becomes true only together with mInited = 1. That keeps this error call
			// from forwarding back into writeToFile and repeating itself.
			if (mInited != 1) {
				error(TAG,
						"Did you call Logger.enableWritableLogger()");
				return;
			}

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mDisabled) {
							// Logcat only: a line for the file would queue another task that is
							// dropped the same way, without end.
							if (isDebugEnabled()) {
								androidLog(Log.DEBUG, TAG, "WritableLogger was disabled");
							}
							return;
						}
						// Size is checked before every single line, so the file can exceed the
						// limit by at most one line.
						checkFileSize();

						// The shared Date and SimpleDateFormat are touched only on the worker
						// thread, which is why one instance of each is enough.
						mDate.setTime(System.currentTimeMillis());

						String stackTraceSting = (stackTrace == null) ? ""
								: Log.getStackTraceString(stackTrace);

						// The file is opened in append mode and closed for each line, so nothing
						// stays buffered between writes.
						BufferedWriter bw = new BufferedWriter(new FileWriter(
								mLogFile, true));
						// For example "03-14 09:26:53.589  Foo: started " followed by the stack
						// trace text, if any.
						String toWrite = mSimpleDateFormat.format(mDate) + "  "
								+ tag + ": " + text + " " + stackTraceSting;
						bw.append(toWrite);
						bw.newLine();
						bw.close();
					} catch (Exception e) {
						error(TAG,
								"WriteToFile() Write to o7logger.txt failed, disabling",
								e);
						// The error above queues one more write. Setting the disabled flag here
						// makes that queued write get dropped instead of failing again.
						disable(true);
						logToFile = false;
					}
				}
			});
		}
	}

	private static final WritableLogger writableLogger = new WritableLogger();

	private static volatile boolean logToFile;

	private static final int TAG_CANONICAL_NAME_SPLIT_INDEX = 2;

	/**
	 * Compared against the android.util.Log constants, where a higher value is more severe. The
	 * VERBOSE default enables every level.
	 */
	private static int logLevel = Log.VERBOSE;

	/**
	 * Used, together with the thread name, as the logcat tag whenever no tag is passed.
	 */
	public static String tag = "foo";

	private static void androidLog(int aLogLevel, String tag, String msg) {
		switch (aLogLevel) {
		case Log.ERROR:
			Log.e(tag, msg);
			break;

		case Log.WARN:
			Log.w(tag, msg);
			break;

		case Log.INFO:
			Log.i(tag, msg);
			break;

		case Log.DEBUG:
			Log.d(tag, msg);
			break;

		case Log.VERBOSE:
			Log.v(tag, msg);
			break;
		// Levels outside VERBOSE..ERROR, ASSERT included, print nothing.
		default:
			// noop
			break;

		}
	}

	private static void androidLog(int aLogLevel, String tag, String msg,
			Throwable tr) {
		switch (aLogLevel) {
		case Log.ERROR:
			Log.e(tag, msg, tr);
			break;

		case Log.WARN:
			Log.w(tag, msg, tr);
			break;

		case Log.INFO:
			Log.i(tag, msg, tr);
			break;

		case Log.DEBUG:
			Log.d(tag, msg, tr);
			break;

		case Log.VERBOSE:
			Log.v(tag, msg, tr);
			break;
		default:
			// noop
			break;

		}
	}

	/**
	 * Helper method used to build a TAG for Logger.
	 * 
	 * @param clazz
	 * @return possible prefixed tag
	 */
	public static String createTag(final Class<?> clazz) {
		return createTag(clazz, null);
	}

	/**
	 * 
	 * Helper method used to build a TAG for Logger.
	 * 
	 * @param clazz
	 *            resource class
	 * @param prefix
	 *            prefix name for resource
	 * @return created log TAG
	 */
	public static String createTag(final Class<?> clazz, final String prefix) {
		// In build type 2, every tag built here is empty.
		if (AppConfig.getO7BuildType() == 2) {
			return "";
		}
		// Anonymous and local classes have no canonical name, so they get an empty tag.
		final String resourcePackage = clazz.getCanonicalName();
		final StringBuilder sb = new StringBuilder();
		if (resourcePackage != null) {
			final String[] loggerResourceName = resourcePackage.split("\\.");
			// "a.b.c.Outer.Inner" gives "[c]:Inner", or "[Ads]:Inner" with prefix "Ads". A name
			// with only two segments, such as "a.Foo", gives just "Foo".
			if (loggerResourceName.length > TAG_CANONICAL_NAME_SPLIT_INDEX) {
				sb.append("[");
				sb.append((prefix == null) ? loggerResourceName[TAG_CANONICAL_NAME_SPLIT_INDEX]
						: prefix);
				sb.append("]:");
			}
			sb.append(loggerResourceName[loggerResourceName.length - 1]);
		}

		return sb.toString();
	}

	/**
	 * If debug log level is enabled, msg is printed with log level set to
	 * <code>Log.DEBUG</code>
	 */
	public static void debug(String msg) {
		if (isDebugEnabled()) {
			doLog(Log.DEBUG, null, msg, null);
		}
	}

	/**
	 * If debug log level is enabled, msg with corresponding objects is printed
	 * with log level set to <code>Log.DEBUG</code>
	 */
	public static void debug(String format, Object arg1) {
		if (isDebugEnabled()) {
			doLog(Log.DEBUG, null, format, new Object[] { arg1 });
		}
	}

	/**
	 * If debug log level is enabled, msg with corresponding objects is printed
	 * with log level set to <code>Log.DEBUG</code>
	 */
	public static void debug(String format, Object arg1, Object arg2) {
		if (isDebugEnabled()) {
			doLog(Log.DEBUG, null, format, new Object[] { arg1, arg2 });
		}
	}

	/**
	 * If debug log level is enabled, msg is printed with corresponding tag and
	 * log level set to <code>Log.DEBUG</code>
	 */
	public static void debug(String logTag, String msg) {
		if (isDebugEnabled()) {
			doLog(Log.DEBUG, logTag, msg, null);
		}
	}

	public static void debug(final String logTag, final String format,final Object arg1) {
		if (isDebugEnabled()) {
			doLog(Log.DEBUG, logTag, format, new Object[] { arg1 });
		}
	}

	public static void debug(final String logTag, final String format,final Object arg1, final Object arg2) {
		if (isDebugEnabled()) {
			doLog(Log.DEBUG, logTag, format, new Object[] { arg1, arg2 });
		}
	}

	/**
	 * If debug log level is enabled, msg with throwable is printed with
	 * corresponding tag and log level set to <code>Log.DEBUG</code>
	 */
	public static void debug(String logTag, String msg, Throwable throwable) {
		if (isDebugEnabled()) {
			doLog(Log.DEBUG, logTag, msg, new Object[] { throwable });
		}
	}

	/**
	 * If debug log level is enabled, msg with corresponding tag and objects is
	 * printed with log level set to <code>Log.DEBUG</code>
	 */
	public static void debug(String logTag, String format, Object... args) {
		if (isDebugEnabled()) {
			doLog(Log.DEBUG, logTag, format, args);
		}
	}

	/**
	 * If debug log level is enabled, msg with corresponding objects is printed
	 * with log level set to <code>Log.DEBUG</code>
	 */
	public static void debug(String format, Object... args) {
		if (isDebugEnabled()) {
			doLog(Log.DEBUG, null, format, args);
		}
	}

	/**
	 * Disables logging completely.
	 */
	public static void disableLogging() {
		// 8 is above ASSERT (7), so every is*Enabled() check fails and isLoggingDisabled() returns
		// true.
		logLevel = 8;
	}

	/**
	 * Actually logs messages. A trailing Throwable in args is not used for
	 * formatting but logged as the exception.
	 */
	private static void doLog(int level, String logTag, String format,
			Object[] args) {
		// A trailing Throwable is removed before formatting. If the Throwable passed to a (tag,
		// message, throwable) overload is null, the array keeps that null element and the message
		// ends with " [null]".
		Throwable throwable = extractThrowable(args);
		final String message = formatTrace(lenientFormat(format,
				throwable != null ? trimParams(args) : args));
		final String androidLogTag;
		if (logTag != null) {
			androidLogTag = logTag;
		} else {
			// For example "foo: main" when no tag is given.
			androidLogTag = formatTag();
		}

		if (throwable == null) {
			androidLog(level, androidLogTag, message);

		} else {
			androidLog(level, androidLogTag, message, throwable);
		}
		if (logToFile) {
			// The file gets logTag exactly as passed, not androidLogTag, so untagged messages are
			// written with "null" as their tag.
			writeToFile(logTag, message, throwable);
		}
	}

	/**
	 * If error log level is enabled, msg is printed with log level set to
	 * <code>Log.ERROR</code>
	 */
	public static void error(final String text) {
		if (isErrorEnabled()) {
			doLog(Log.ERROR, null, text, null);
		}
	}

	/**
	 * If error log level is enabled, msg with corresponding objects is printed
	 * with log level set to <code>Log.ERROR</code>
	 */
	public static void error(String format, Object arg1) {
		if (isErrorEnabled()) {
			doLog(Log.ERROR, null, format, new Object[] { arg1 });
		}
	}

	/**
	 * If error log level is enabled, msg with corresponding objects is printed
	 * with log level set to <code>Log.ERROR</code>
	 */
	public static void error(String format, Object arg1, Object arg2) {
		if (isErrorEnabled()) {
			doLog(Log.ERROR, null, format, new Object[] { arg1, arg2 });
		}
	}

	/**
	 * If error log level is enabled, msg is printed with corresponding tag and
	 * log level set to <code>Log.ERROR</code>
	 */
	public static void error(final String logTag, final String message) {
		if (isErrorEnabled()) {
			doLog(Log.ERROR, logTag, message, null);
		}
	}

	/**
	 * If error log level is enabled, msg with corresponding tag and objects is
	 * printed with log level set to <code>Log.ERROR</code>
	 */
	public static void error(String logTag, String format, Object arg1) {
		if (isErrorEnabled()) {
			doLog(Log.ERROR, logTag, format, new Object[] { arg1 });
		}
	}

	/**
	 * If error log level is enabled, msg with corresponding tag and objects is
	 * printed with log level set to <code>Log.ERROR</code>
	 */
	public static void error(String logTag, String format, Object arg1,
			Object arg2) {
		if (isErrorEnabled()) {
			doLog(Log.ERROR, logTag, format, new Object[] { arg1, arg2 });
		}
	}

	/**
	 * If error log level is enabled, msg with throwable is printed with
	 * corresponding tag and log level set to <code>Log.ERROR</code>
	 */
	public static void error(String logTag, String message, Throwable throwable) {
		if (isErrorEnabled()) {
			doLog(Log.ERROR, logTag, message, new Object[] { throwable });
		}
	}

	/**
	 * If error log level is enabled, msg with corresponding tag and objects is
	 * printed with log level set to <code>Log.ERROR</code>
	 */
	public static void error(String logTag, String format, Object... args) {
		if (isErrorEnabled()) {
			doLog(Log.ERROR, logTag, format, args);
		}
	}

	/**
	 * If error log level is enabled, msg with corresponding objects is printed
	 * with log level set to <code>Log.ERROR</code>
	 */
	public static void error(String format, Object... args) {
		if (isErrorEnabled()) {
			doLog(Log.ERROR, null, format, args);
		}
	}

	/**
	 * @return last parameter if it is a Throwable, otherwise null
	 */
	private static Throwable extractThrowable(Object[] params) {
		Throwable throwable = null;

		if ((params != null) && (params.length != 0)) {
			Object lastParam = params[params.length - 1];

			if (lastParam instanceof Throwable) {
				throwable = (Throwable) lastParam;
			}
		}

		return throwable;
	}

	private static Throwable formatStackTrace(int levelsToSkip) {
		Throwable trace = new Throwable();
		StackTraceElement stackTraceElements[] = trace.getStackTrace();
		// Keeps at most levelsToSkip frames, starting two frames up. That skips this method and
		// its direct caller.
		int levelsToUse = Math.min(levelsToSkip, stackTraceElements.length - 2);

		StackTraceElement[] reducedStackTraceElements = new StackTraceElement[levelsToUse];

		for (int i = 0; i < levelsToUse; i++) {
			reducedStackTraceElements[i] = stackTraceElements[i + 2];
		}

		trace.setStackTrace(reducedStackTraceElements);

		return trace;
	}

	private static String formatTag() {
		return formatTag(tag);
	}

	private static String formatTag(String tag) {
		return (tag + ": " + Thread.currentThread().getName());
	}

	/**
	 * Returns msg prefixed with the calling code's filename, line and method
	 * info
	 * 
	 * @return String containing file info followed by msg
	 */
	private static String formatTrace(String msg) {
		// 4 skips formatTrace(String, int), formatTrace(String), doLog and the public level
		// method, which lands on that method's caller. Adding or removing a call layer in that
		// chain shifts the reported location.
		return formatTrace(msg, 4);
	}

	/**
	 * Returns msg prefixed with filename, line and method info of the stack
	 * frame levelsToSkip levels up
	 * 
	 * @return String containing file info followed by msg
	 */
	private static String formatTrace(String msg, int levelsToSkip) {
		Throwable trace = new Throwable();
		// Falls back to the outermost frame when the stack is shallower than requested.
		StackTraceElement stackTraceElement = trace.getStackTrace()[Math.min(
				levelsToSkip, trace.getStackTrace().length - 1)];

		StringBuffer buffer = new StringBuffer();
		buffer.append("[(");
		buffer.append(stackTraceElement.getFileName());
		buffer.append(":");
		buffer.append(stackTraceElement.getLineNumber());
		buffer.append("): ");
		buffer.append(stackTraceElement.getMethodName());
		buffer.append("()]: ");
		buffer.append(msg);

		return buffer.toString();
	}

	public static int getLogLevel() {
		return logLevel;
	}

	public static WritableLogger getWritableLogger() {
		return writableLogger;
	}

	/**
	 * If info log level is enabled, msg is printed with log level set to
	 * <code>Log.INFO</code>
	 */
	public static void info(String text) {
		if (isInfoEnabled()) {
			doLog(Log.INFO, null, text, null);
		}
	}

	/**
	 * If info log level is enabled, msg with corresponding objects is printed
	 * with log level set to <code>Log.INFO</code>
	 */
	public static void info(String format, Object arg1) {
		if (isInfoEnabled()) {
			doLog(Log.INFO, null, format, new Object[] { arg1 });
		}
	}

	/**
	 * If info log level is enabled, msg with corresponding objects is printed
	 * with log level set to <code>Log.INFO</code>
	 */
	public static void info(String format, Object arg1, Object arg2) {
		if (isInfoEnabled()) {
			doLog(Log.INFO, null, format, new Object[] { arg1, arg2 });
		}
	}

	/**
	 * If info log level is enabled, msg is printed with corresponding tag and
	 * log level set to <code>Log.INFO</code>
	 */
	public static void info(String logTag, String message) {
		if (isInfoEnabled()) {
			doLog(Log.INFO, logTag, message, null);
		}
	}

	/**
	 * If info log level is enabled, msg with corresponding tag and objects is
	 * printed with log level set to <code>Log.INFO</code>
	 */
	public static void info(String logTag, String format, Object arg1) {
		if (isInfoEnabled()) {
			doLog(Log.INFO, logTag, format, new Object[] { arg1 });
		}
	}

	/**
	 * If info log level is enabled, msg with corresponding tag and objects is
	 * printed with log level set to <code>Log.INFO</code>
	 */
	public static void info(String logTag, String format, Object arg1,
			Object arg2) {
		if (isInfoEnabled()) {
			doLog(Log.INFO, logTag, format, new Object[] { arg1, arg2 });
		}
	}

	/**
	 * If info log level is enabled, msg with throwable is printed with
	 * corresponding tag and log level set to <code>Log.INFO</code>
	 */
	public static void info(String logTag, String message, Throwable throwable) {
		if (isInfoEnabled()) {
			doLog(Log.INFO, logTag, message, new Object[] { throwable });
		}
	}

	/**
	 * If info log level is enabled, msg with corresponding tag and objects is
	 * printed with log level set to <code>Log.INFO</code>
	 */
	public static void info(String logTag, String format, Object... args) {
		if (isInfoEnabled()) {
			doLog(Log.INFO, logTag, format, args);
		}
	}

	/**
	 * If info log level is enabled, msg with corresponding objects is printed
	 * with log level set to <code>Log.INFO</code>
	 */
	public static void info(String format, Object... args) {
		if (isInfoEnabled()) {
			doLog(Log.INFO, null, format, args);
		}
	}

	public static boolean isDebugEnabled() {
		return logLevel <= Log.DEBUG;
	}

	public static boolean isErrorEnabled() {
		return logLevel <= Log.ERROR;
	}

	public static boolean isInfoEnabled() {
		return logLevel <= Log.INFO;
	}

	public static boolean isLoggingDisabled() {
		// This is true only after disableLogging(). At ASSERT (7) every level is already silent,
		// yet this still returns false.
		return Log.ASSERT < logLevel;
	}

	public static boolean isVerboseEnabled() {
		return logLevel <= Log.VERBOSE;
	}

	public static boolean isWarningEnabled() {
		return logLevel <= Log.WARN;
	}

	/**
	 * Builds a message by lenient formatting using a log message with the
	 * {@code %s} placeholder and list of parameters.
	 * 
	 * If it fails, it returns a result indicating the error rather than
	 * throwing an exception.
	 */
	private static String lenientFormat(String format, Object... params) {
		// A null format becomes the text "null" instead of throwing.
		format = String.valueOf(format);

		if (params == null) {
			params = new Object[0];
		} else {
			for (int i = 0; i < params.length; i++) {
				// Overwrites each element of the passed array with its string form.
				params[i] = lenientToString(params[i]);
			}
		}

		// Reserves about 16 characters per parameter as a rough size estimate.
		StringBuilder builder = new StringBuilder(format.length() + (16 * params.length));

		int templateStart = 0;
		int i = 0;

		// Only "%s" is recognised; other % sequences are copied unchanged. "a %s b %s" with [1]
		// gives "a 1 b %s".
		while (i < params.length) {
			int placeholderStart = format.indexOf("%s", templateStart);

			if (placeholderStart == -1) {
				break;
			}

			builder.append(format, templateStart, placeholderStart);
			builder.append(params[i++]);
			templateStart = placeholderStart + 2;
		}

		builder.append(format, templateStart, format.length());

		// if we run out of placeholders, append the extra params in square
		// brackets
		if (i < params.length) {
			builder.append(" [");
			builder.append(params[i++]);

			while (i < params.length) {
				builder.append(", ");
				builder.append(params[i++]);
			}

			builder.append(']');
		}

		return builder.toString();
	}

	private static String lenientToString(Object o) {
		try {
			// A toString() that throws is replaced by "<ClassName@hash threw ExceptionName>", so a
			// bad argument cannot break logging.
			return String.valueOf(o);
		} catch (Exception e) {
			// Default toString() behavior - see Object.toString()
			String objectToString = o.getClass().getName() + '@'
					+ Integer.toHexString(System.identityHashCode(o));
			return "<" + objectToString + " threw " + e.getClass().getName()
					+ ">";
		}
	}

	/**
	 * Removes specified log file
	 * 
	 * @return <code>true</code> if deletion was successful, <code>false</code>
	 *         otherwise
	 */
	public static boolean removeLogFile(File logFile) {
		return logFile.delete();
	}

	/**
	 * Sets logLevel to <code>ASSERT</code>
	 */
	public static void setGlobalLogLevelToAssert() {
		logLevel = Log.ASSERT;
	}

	/**
	 * Sets logLevel to <code>DEBUG</code>
	 */
	public static void setGlobalLogLevelToDebug() {
		logLevel = Log.DEBUG;
	}

	/**
	 * Sets logLevel to <code>ERROR</code>
	 */
	public static void setGlobalLogLevelToError() {
		logLevel = Log.ERROR;
	}

	/**
	 * Sets logLevel to <code>INFO</code>
	 */
	public static void setGlobalLogLevelToInfo() {
		logLevel = Log.INFO;
	}

	/**
	 * Sets logLevel to <code>VERBOSE</code>
	 */
	public static void setGlobalLogLevelToVerbose() {
		logLevel = Log.VERBOSE;
	}

	/**
	 * Sets logLevel to <code>WARNING</code>
	 */
	public static void setGlobalLogLevelToWarning() {
		logLevel = Log.WARN;
	}

	/**
	 * Indicates whether logger has been initiated for file writing
	 * 
	 * @return <b>true</b> if file writing has already been enabled
	 */
	public static boolean shouldLogToFile() {
		return logToFile;
	}

	/**
	 * Enables or disables writing logs to file
	 */
	public static synchronized void toggleWritableLogger(final Context context,
			boolean enable) {
		if (enable) {
			// init does nothing once it has succeeded or is pending. After an earlier successful
			// init, enabling again turns logToFile back on here; otherwise the init task sets it.
			writableLogger.init(context);
			if (writableLogger.mInited == 1) {
				logToFile = true;
			}
		} else {
			logToFile = false;
		}
		// Clearing the disabled flag is what resumes writes after a previous disable.
		writableLogger.disable(!enable);
	}

	private static Object[] trimParams(Object[] params) {
		// doLog calls this only after finding a trailing Throwable, so params always has at least
		// one element there.
		if ((params == null) || (params.length == 0)) {
			throw new IllegalArgumentException("params is null or empty");
		}

		// Drops the last element, the Throwable. For example [x, y, e] becomes [x, y].
		Object[] trimmedParams = new Object[params.length - 1];
		System.arraycopy(params, 0, trimmedParams, 0, trimmedParams.length);

		return trimmedParams;
	}

	/**
	 * If verbose log level is enabled, msg is printed with log level set to
	 * <code>Log.VERBOSE</code>
	 */
	public static void verbose(String text) {
		if (isVerboseEnabled()) {
			doLog(Log.VERBOSE, null, text, null);
		}
	}

	/**
	 * If verbose log level is enabled, msg with corresponding objects is
	 * printed with log level set to <code>Log.VERBOSE</code>
	 */
	public static void verbose(String format, Object arg1) {
		if (isVerboseEnabled()) {
			doLog(Log.VERBOSE, null, format, new Object[] { arg1 });
		}
	}

	/**
	 * If verbose log level is enabled, msg with corresponding objects is
	 * printed with log level set to <code>Log.VERBOSE</code>
	 */
	public static void verbose(String format, Object arg1, Object arg2) {
		if (isVerboseEnabled()) {
			doLog(Log.VERBOSE, null, format, new Object[] { arg1, arg2 });
		}
	}

	/**
	 * If verbose log level is enabled, msg is printed with corresponding tag
	 * and log level set to <code>Log.VERBOSE</code>
	 */
	public static void verbose(String logTag, String message) {
		if (isVerboseEnabled()) {
			doLog(Log.VERBOSE, logTag, message, null);
		}
	}

	/**
	 * If verbose log level is enabled, msg with corresponding tag and objects
	 * is printed with log level set to <code>Log.VERBOSE</code>
	 */
	public static void verbose(String logTag, String format, Object arg1) {
		if (isVerboseEnabled()) {
			doLog(Log.VERBOSE, logTag, format, new Object[] { arg1 });
		}
	}

	/**
	 * If verbose log level is enabled, msg with corresponding tag and objects
	 * is printed with log level set to <code>Log.VERBOSE</code>
	 */
	public static void verbose(String logTag, String format, Object arg1,
			Object arg2) {
		if (isVerboseEnabled()) {
			doLog(Log.VERBOSE, logTag, format, new Object[] { arg1, arg2 });
		}
	}

	/**
	 * If verbose log level is enabled, msg with throwable is printed with
	 * corresponding tag and log level set to <code>Log.VERBOSE</code>
	 */
	public static void verbose(String logTag, String message,
			Throwable throwable) {
		if (isVerboseEnabled()) {
			doLog(Log.VERBOSE, logTag, message, new Object[] { throwable });
		}
	}

	/**
	 * If verbose log level is enabled, msg with corresponding tag and objects
	 * is printed with log level set to <code>Log.VERBOSE</code>
	 */
	public static void verbose(String logTag, String format, Object... args) {
		if (isVerboseEnabled()) {
			doLog(Log.VERBOSE, logTag, format, args);
		}
	}

	/**
	 * If verbose log level is enabled, msg with corresponding objects is
	 * printed with log level set to <code>Log.VERBOSE</code>
	 */
	public static void verbose(String format, Object... args) {
		if (isVerboseEnabled()) {
			doLog(Log.VERBOSE, null, format, args);
		}
	}

	/**
	 * If warning log level is enabled, msg is printed with log level set to
	 * <code>Log.WARN</code>
	 */
	public static void warning(String text) {
		if (isWarningEnabled()) {
			doLog(Log.WARN, null, text, null);
		}
	}

	/**
	 * If warning log level is enabled, msg with corresponding objects is
	 * printed with log level set to <code>Log.WARN</code>
	 */
	public static void warning(String format, Object arg1) {
		if (isWarningEnabled()) {
			doLog(Log.WARN, null, format, new Object[] { arg1 });
		}
	}

	/**
	 * If warning log level is enabled, msg with corresponding objects is
	 * printed with log level set to <code>Log.WARN</code>
	 */
	public static void warning(String format, Object arg1, Object arg2) {
		if (isWarningEnabled()) {
			doLog(Log.WARN, null, format, new Object[] { arg1, arg2 });
		}
	}

	/**
	 * If warning log level is enabled, msg is printed with corresponding tag
	 * and log level set to <code>Log.WARN</code>
	 */
	public static void warning(String logTag, String message) {
		if (isWarningEnabled()) {
			doLog(Log.WARN, logTag, message, null);
		}
	}

	/**
	 * If warning log level is enabled, msg with corresponding tag and objects
	 * is printed with log level set to <code>Log.WARN</code>
	 */
	public static void warning(String logTag, String format, Object arg1) {
		if (isWarningEnabled()) {
			doLog(Log.WARN, logTag, format, new Object[] { arg1 });
		}
	}

	/**
	 * If warning log level is enabled, msg with corresponding tag and objects
	 * is printed with log level set to <code>Log.WARN</code>
	 */
	public static void warning(String logTag, String format, Object arg1,
			Object arg2) {
		if (isWarningEnabled()) {
			doLog(Log.WARN, logTag, format, new Object[] { arg1, arg2 });
		}
	}

	/**
	 * If warning log level is enabled, msg with throwable is printed with
	 * corresponding tag and log level set to <code>Log.WARN</code>
	 */
	public static void warning(String logTag, String message,
			Throwable throwable) {
		if (isWarningEnabled()) {
			doLog(Log.WARN, logTag, message, new Object[] { throwable });
		}
	}

	/**
	 * If warning log level is enabled, msg with corresponding tag and objects
	 * is printed with log level set to <code>Log.WARN</code>
	 */
	public static void warning(String logTag, String format, Object... args) {
		if (isWarningEnabled()) {
			doLog(Log.WARN, logTag, format, args);
		}
	}

	/**
	 * If warning log level is enabled, msg with corresponding objects is
	 * printed with log level set to <code>Log.WARN</code>
	 */
	public static void warning(String format, Object... args) {
		if (isWarningEnabled()) {
			doLog(Log.WARN, null, format, args);
		}
	}

	/**
	 * Asynchronously writes log to file.
	 * <p>
	 * <b>NOTE!</b>: The {@link #toggleWritableLogger(Context, boolean)} must
	 * be called first, or an error will occur when trying to write to a file.
	 * <p>
	 * 
	 * @param text
	 *            text of the log
	 */
	public static void writeToFile(final String tag, final String text) {
		writeToFile(tag, text, null);
	}

	/**
	 * Asynchronously writes log to file. If stack trace is passed it will be
	 * also converted to string and added to the text to write.
	 * <p>
	 * <b>NOTE!</b>: The {@link #toggleWritableLogger(Context, boolean)} must
	 * be called first, or an error will occur when trying to write to a file.
	 * <p>
	 * 
	 * @param text
	 *            text of the log
	 * @param stackTrace
	 *            stack trace that will be appended to finale result
	 */
	public static void writeToFile(final String tag, final String text,
			final Throwable stackTrace) {
		writableLogger.writeToFile(tag, text, stackTrace);
	}

}
