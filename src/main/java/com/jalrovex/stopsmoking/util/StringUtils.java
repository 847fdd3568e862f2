/*
 * Reads character streams into text. readFully collects a whole stream into one String,
 * readFullyFromRawResource opens an app raw resource and hands it to readFully, and toStringArray
 * splits a stream into lines. Both readers decode UTF-8 and log an IOException instead of throwing
 * it, returning whatever was read before the failure. Both pass the given stream to
 * FileUtils.closeSilently in a finally block, so callers should not reuse the stream afterwards.
 */
package com.jalrovex.stopsmoking.util;

import android.content.Context;
import android.util.Log;

import com.jalrovex.lib.util.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StringUtils {
  /**
   * Reads given input stream to String and returns it
   * @param inputStream
   */
  public static String readFully (InputStream inputStream) {
    char buffer[] = new char [4048];
    int charsRead;
    StringBuilder res = new StringBuilder();
    try {
      InputStreamReader reader = new InputStreamReader (inputStream, "UTF-8");
      // read returns -1 at end of stream; appending only charsRead chars keeps leftovers from an
      // earlier, longer read out of the result.
      while ((charsRead = reader.read (buffer)) != -1) {
          res.append(buffer, 0, charsRead);
       }
    }catch (IOException e) {
      Log.e(StringUtils.class.getSimpleName(), "Error during reading stream", e);
    } finally {
      FileUtils.closeSilently(inputStream);
    }
    return res.toString();
  }

  /**
   * Reads given raw resource to String and returns it
   * @param context
   * @param res
   */
  public static String readFullyFromRawResource (Context context, int res) {
    InputStream inputStream = context.getResources().openRawResource(res);
    return readFully(inputStream);
  }
  
  public static List<String> toStringArray (InputStream inputSteam) {
    List<String> result = new ArrayList<String>();
    BufferedReader reader;
    String line;
    try {
      reader = new BufferedReader(new InputStreamReader(inputSteam, "UTF-8"));
      // readLine strips line terminators, and an empty stream yields an empty list.
      while((line = reader.readLine()) != null) {
        result.add(line);
      }
    } catch (IOException e) {
      Log.e(StringUtils.class.getSimpleName(), "Error during reading stream", e);
    }finally {
      FileUtils.closeSilently(inputSteam);
    }
    
    return result;
  }
}
