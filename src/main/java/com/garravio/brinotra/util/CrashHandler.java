package com.garravio.brinotra.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 捕获全局异常: an uncaught exception is written to a report file in the app's files dir, then
 * handed to the system's handler. The app has no crash-report endpoint, so
 * sendPreviousReportsToServer writes each saved report to the log once and deletes it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * The writer and the reader both match on this suffix. Reports saved under an earlier suffix
	 * would no longer be found.
	 */
	private static final String REPORT_EXTENSION = ".cr";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// init may run again (a new Application); the handler must not end up calling itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The default handler normally ends the process, so the report is written before the
		// exception is passed on.
		saveCrashInfoToFile(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfoToFile(Thread thread, Throwable ex) {
		if (mContext == null) {
			return;
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("time=" + System.currentTimeMillis());
		printWriter.println("thread=" + thread.getName());
		printWriter.println("app=" + SystemInfoUtil.getVersionName(mContext) + "(" + SystemInfoUtil.getVersionCode(mContext) + ")");
		printWriter.println("device=" + Build.MODEL + " Android " + Build.VERSION.RELEASE);
		ex.printStackTrace(printWriter);
		printWriter.close();
		try {
			// The name carries the time in milliseconds. Two reports in the same millisecond share
			// one file.
			File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + REPORT_EXTENSION);
			FileOutputStream out = new FileOutputStream(file);
			out.write(writer.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// The failure is only logged, so the exception still reaches the default handler.
			Log.e(TAG, "an error occured while writing report file", e);
		}
	}

	/**
	 * Handles the reports left by earlier crashes. Each report is handled once, so repeated calls
	 * cost one directory listing.
	 */
	public void sendPreviousReportsToServer() {
		if (mContext == null) {
			return;
		}
		File[] reports = mContext.getFilesDir().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(REPORT_EXTENSION);
			}
		});
		// listFiles gives null when the directory cannot be listed.
		if (reports == null) {
			return;
		}
		for (File report : reports) {
			try {
				StringBuilder text = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(report), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					text.append(line).append('\n');
				}
				reader.close();
				Log.e(TAG, "previous crash " + report.getName() + "\n" + text);
			} catch (Exception e) {
				Log.e(TAG, "cannot read " + report.getName(), e);
			}
			// Deleted even when reading failed, so an unreadable report is not retried on every
			// call.
			report.delete();
		}
	}
}
