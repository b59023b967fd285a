/*
 * Static logger for location tasks. initialize sets the minimum Level, a tag filter and whether
 * lines go to a file. It must run before any logging method, because currentLevel starts null and
 * every level check reads its value. Each method returns early when its level is below
 * currentLevel. e and w also forward to android Log, while d, i and v reach only the file. File
 * output opens LocationTask.log in the external directory, truncating it, and flushes every line
 * through all three writer layers.
 */
package ctrip.business.location;

import android.content.Context;
import android.util.Log;

import ctrip.foundation.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * log tool for location tasks, optionally writing into a log file
 *
 */
public class LogUtil4LocationTask {
	private static final String LOG_FORMAT = "%s %s/%s %s";
	private static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Level object, with corresponding value like {@link Log}
	 */
	public enum Level {
		/**
		 * Values 2 to 7 equal the android Log priority constants; CLOSE at 8 exceeds them all, so
		 * with CLOSE even e returns early because 8 > 6.
		 */
		VERBOSE(2),
		DEBUG(3),
		INFO(4),
		WARN(5),
		ERROR(6),
		ASSERT(7),
		CLOSE(8);

		int value;

		Level(int value) {
			this.value = value;
		}
	}

	private static FileOutputStream fos;
	private static OutputStreamWriter osWriter;
	private static BufferedWriter writer;
	/**
	 * True only when file output was requested, the level is not CLOSE and the log file exists or
	 * was created; it guards every write so the writer fields are non-null.
	 */
	private static boolean isWriter;
	private static Level currentLevel;
	private static String pkgName;
	

	/**
	 * An empty list lets every tag through; only the three-argument write consults it, so entries
	 * carrying a Throwable ignore the filter.
	 */
	private static List<String> filterList = new ArrayList<String>();



	public static void d(String tag, String msg) {
		// Example: with currentLevel INFO (4), d compares 4 > 3 and returns without writing.
		if(currentLevel.value > Level.DEBUG.value){
			return;
		}
		if(isWriter){
			write(tag, msg, "D");
		}
	}

	public static void d(String tag, String msg, Throwable e) {
		if(currentLevel.value > Level.DEBUG.value){
			return;
		}
		if(isWriter){
			write(tag, msg, "D", e);
		}
	}
	
	public static void e(String tag, String msg) {
		if(currentLevel.value > Level.ERROR.value){
			return;
		}
		if(isWriter){
			write(tag, msg, "E");
		}
		// Logcat output does not depend on isWriter, only on the level check.
		Log.e(tag, msg);
	}
	
	public static void e(String tag, String msg, Throwable e) {
		if(currentLevel.value > Level.ERROR.value){
			return;
		}
		if(isWriter){
			write(tag, msg, "E", e);
		}
		Log.e(tag, msg, e);
	}

	public static void i(String tag, String msg) {
		if(currentLevel.value > Level.INFO.value){
			return;
		}
		if(isWriter){
			write(tag, msg, "I");
		}
	}

	public static void i(String tag, String msg, Throwable e) {
		if(currentLevel.value > Level.INFO.value){
			return;
		}
		if(isWriter){
			write(tag, msg, "I", e);
		}
	}

	public static void v(String tag, String msg) {
		if(currentLevel.value > Level.VERBOSE.value){
			return;
		}
		if(isWriter){
			write(tag, msg, "V");
		}
	}

	public static void v(String tag, String msg, Throwable e) {
		if(currentLevel.value > Level.VERBOSE.value){
			return;
		}
		if(isWriter){
			write(tag, msg, "V", e);
		}
	}


	public static void w(String tag, String msg) {
		if(currentLevel.value > Level.WARN.value){
			return;
		}
		if(isWriter){
			write(tag, msg, "W");
		}
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable e) {
		if(currentLevel.value > Level.WARN.value){
			return;
		}
		if(isWriter){
			write(tag, msg, "W", e);
		}
		Log.w(tag, msg, e);
	}

	/**
	 * These overloads use the object's simple class name as the tag, which also decides whether
	 * the tag filter lets them through.
	 */
	public static void d(Object object, String msg) {
		d(object.getClass().getSimpleName(), msg);
	}

	public static void d(Object object, String msg, Throwable e) {
		d(object.getClass().getSimpleName(), msg, e);
	}

	public static void e(Object object, String msg) {
		e(object.getClass().getSimpleName(), msg);
	}

	public static void e(Object object, String msg, Throwable e) {
		e(object.getClass().getSimpleName(), msg, e);
	}

	public static void i(Object object, String msg) {
		i(object.getClass().getSimpleName(), msg);
	}

	public static void i(Object object, String msg, Throwable e) {
		i(object.getClass().getSimpleName(), msg, e);
	}

	public static void v(Object object, String msg) {
		v(object.getClass().getSimpleName(), msg);
	}

	public static void v(Object object, String msg, Throwable e) {
		v(object.getClass().getSimpleName(), msg, e);
	}

	public static void w(Object object, String msg) {
		w(object.getClass().getSimpleName(), msg);
	}

	public static void w(Object object, String msg, Throwable e) {
		w(object.getClass().getSimpleName(), msg, e);
	}

	/**
	 * initialize the log tool, especially the file writer
	 *
	 */
	public static void initialize(Context context, boolean isWriter, Level logLevel, List<String> filterList) {
		LogUtil4LocationTask.currentLevel = logLevel;
		// The list is kept by reference, not copied.
		LogUtil4LocationTask.filterList = filterList;
		// CLOSE returns before any file setup, so no writer is opened.
		if(currentLevel == Level.CLOSE){
			LogUtil4LocationTask.isWriter = false;
			return;
		}
		// whether to write into file is only done by input#isWriter
		LogUtil4LocationTask.isWriter = isWriter;  
		if(!isWriter) return;
		
		// The package name is only needed for the file line prefix, so it is read only when
		// writing to the file.
		pkgName = context.getPackageName();
		String logPath = FileUtil.getExternalDir() + File.separator + "LocationTask.log";
		try {
			File logFile = new File(logPath);
			boolean isCreateAction = true;
			if(!logFile.exists()){
				// If the file is missing and createNewFile returns false, file output stays off.
				isCreateAction = logFile.createNewFile();
			}
			// open the writers only when the log file is available
			if((LogUtil4LocationTask.isWriter = LogUtil4LocationTask.isWriter && isCreateAction)){
				// FileOutputStream opened without append mode, so each initialize that writes to
				// the file starts it empty.
				fos = new FileOutputStream(logFile); 
				osWriter = new OutputStreamWriter(fos);
				writer = new BufferedWriter(osWriter);
			}
		} catch (IOException e) {
			// On an I/O failure, file output is turned off and logging continues to logcat only.
			e.printStackTrace();
			LogUtil4LocationTask.isWriter = false;
		}

	}
	
	/**
	 * save crash log
	 */
	private static void saveCrash(Throwable tr) throws IOException {
		// Writes the throwable's stack trace and then the trace of each cause in its chain, as one
		// block followed by a newline, flushing every layer.
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		tr.printStackTrace(printWriter);

		Throwable cause = tr.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.flush();
		printWriter.close();
		result.flush();
		String errorLog = result.toString();  
		result.close();
		
		writer.write(errorLog);
		writer.newLine();
		writer.flush();
		osWriter.flush();
		fos.flush();
	}

	private static void write(String tag, String msg, String level) {
		if(!filterList.isEmpty()){
			if(!filterList.contains(tag)){
				return;
			}
		}
		try {
			// The prefix is time, package, level letter and tag, as "<time> <pkg>/I
			// IndoorLocationEngine", and the message follows the tag with no separator.
			writer.write(String.format(LOG_FORMAT, LOG_TIME_FORMAT.format(Calendar.getInstance().getTime()), pkgName, level, tag));
			writer.write(msg);
			writer.newLine();
			writer.flush();
			osWriter.flush();
			fos.flush();
		} catch (IOException e) {
			// A failed write is printed and dropped; isWriter stays true, so later calls try
			// again.
			e.printStackTrace();
		}
	}

	private static void write(String tag, String msg, String level, Throwable e) {
		try {
			writer.write(String.format(LOG_FORMAT, LOG_TIME_FORMAT.format(Calendar.getInstance().getTime()), pkgName, level, tag));
			writer.write(msg);
			writer.newLine();
			writer.flush();
			osWriter.flush();
			fos.flush();
			// The stack trace is appended after the message line only when a Throwable is given.
			if(null != e)
				saveCrash(e);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}




}
