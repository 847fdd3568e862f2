/*
 * Reads an input stream as UTF-8 text, either as one string or as a list of lines, and closes the
 * stream in both cases. Read errors are logged, and whatever was read before the error is returned
 * instead of an exception.
 */
package com.jalrovex.lib.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class StringUtils {
	public static String readFully( InputStream is ){
		// Reads in buffer-sized chunks until read returns -1 at end of stream.
		char[] buffer = new char[4048];
        StringBuilder out = new StringBuilder();
        try{ 
            Reader in = new InputStreamReader(is, "UTF-8");
	        for (;;) {
	            int rsz = in.read(buffer);
	            if (rsz < 0) {
	                break;
	            }
	            out.append(buffer, 0, rsz);
	        }
        } catch (IOException ex){
			Log.e(StringUtils.class.getSimpleName(), "Error during reading stream", ex);
		} finally {
			// Closes the caller's stream, so it must not be used after this call.
			FileUtils.closeSilently(is);
		}
        
        return out.toString();
	}

	public static String readFullyFromRawResource( Context ctx,int resId ){
		return readFully(ctx.getResources().openRawResource(resId));
	}
	
	public static List<String> toStringArray( InputStream is ){
		List<String> result = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			// readLine strips line terminators, and a final newline does not add an empty trailing
			// entry.
			while( (line = br.readLine() ) != null ){
				result.add(line);
			}
		} catch( IOException ex ){
			Log.e(StringUtils.class.getSimpleName(), "Error during reading stream", ex);
		} finally {
			FileUtils.closeSilently(is);
		}
		
		return result; 
	}
}
