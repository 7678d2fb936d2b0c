/*
 * Static logging helper whose level methods join their arguments into one string and pass it to
 * android.util.Log, only while DEBUG is on and the level reaches LEVLE. Separately, writeLine
 * appends a line to the file from FileUtil.getFile, and getLogTime gives a timestamp for such
 * lines.
 */
package com.wellador.cyvideo.log;

import android.util.Log;

import com.wellador.cyvideo.utils.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * log辅助类
 *
 */
public final class LogHelper {
	/**
	 * Compile-time constant false, so every v/d/i/w/e call does nothing and the Log calls can be
	 * dropped by the compiler.
	 */
	public static final boolean DEBUG = false;
	
	/**
	 * At 0, below Log.VERBOSE (2), every level passes once DEBUG is true.
	 */
	public static final int LEVLE = 0;
	
	public static void v(String tag, Object... msg) {
		if(DEBUG && LEVLE <= Log.VERBOSE) {
			Log.v(tag, getThrowable(msg));
		}
	}

	public static void d(String tag, Object... msg) {
		if(DEBUG && LEVLE <= Log.DEBUG) {
			Log.d(tag, getThrowable(msg));
		}
	}

	public static void i(String tag, Object... msg) {
		if(DEBUG && LEVLE <= Log.INFO) {
			Log.i(tag, getThrowable(msg));
		}
	}

	public static void w(String tag, Object... msg) {
		if(DEBUG && LEVLE <= Log.WARN) {
			Log.w(tag, getThrowable(msg));
		}
	}

	public static void e(String tag, Object... msg) {
		if(DEBUG && LEVLE <= Log.ERROR) {
			Log.e(tag, getThrowable(msg));
		}
	}
	
	/**
	 * Joins the arguments with commas, printing null items as null, then keeps at most the first
	 * 1000 chars: a 2500-char join yields chars 0 to 999, and no arguments yield an empty string.
	 */
	public static String getThrowable(Object... msg) {
		StringBuilder sb = new StringBuilder();
		int i=0;
		for(Object o : msg) {
			if(i > 0) {
				sb.append(',');
			}
			sb.append(o==null?"null":o.toString());
			i++;
		}
		int logStrLength = sb.length();
		String logText = null;
		int maxLogSize = 1000;      
		// 只取第一段，最多maxLogSize个字符
		i = 0;
		if (i <= logStrLength / maxLogSize) {  
            int start = i * maxLogSize;  
            int end = (i + 1) * maxLogSize;  
            end = end > logStrLength ? logStrLength : end;  
            logText = sb.substring(start, end);  
		}
		return logText;
	}
	
    public static void writeLine(String log) {
    	File file = FileUtil.getFile();
    	
    	if(file.exists()) {
    		// Past 40 KiB (40960 bytes) the file is deleted, so the append below starts it afresh;
    		// IO errors are swallowed.
    		if(file.length() > 40 * 1024) {
    			file.delete();
    		}
    	}
    	
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(log+"\n");
            writer.flush();
        } catch (IOException e) {
            //NO OPERATION
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    //NO OPERATION
                }
            }
        }
    }
    
    public static String getLogTime() {
    	final java.text.SimpleDateFormat logFt = (java.text.SimpleDateFormat)java.text.DateFormat.getDateInstance(); 
    	// kk is the 1 to 24 hour field, so midnight prints as 24.
    	logFt.applyPattern("MM-dd kk:mm:ss"); 
    	long timestamp = System.currentTimeMillis();
    	Date d = new Date(timestamp);
    	return logFt.format(d);
    }
}
