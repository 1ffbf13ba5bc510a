/*
 * Works out which platform and game settings the app runs under. get_platform returns a cached
 * Platform while its weak reference is alive. Otherwise it parses /META-INF/platform from the
 * classpath and caches the result. When parsing returns null it falls back to a built-in default
 * with plat_form "105" and no key.
 */
package com.mellerel.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class PlatformUtil {
    private static final Platform PLATFORM = new Platform();

    /**
     * A weak reference lets the parsed Platform be collected; the next call then reads the file
     * again.
     */
    private static WeakReference<Platform> sReference;
    
	static{
        PLATFORM.game_id="1255537";
        PLATFORM.plat_form="105";
	}

    @SuppressLint("NewApi")  
    public static Platform get_platform(Context context) {
    	Platform _platform = null;
        // Checked once without the lock and again inside it, so that only one thread parses when
        // the cache is empty.
        if (sReference != null && sReference.get() != null) {  
        	_platform = sReference.get();  
        } else {  
            synchronized (PlatformUtil.class.getName()) {  
                if (sReference != null && sReference.get() != null) {  
                	_platform = sReference.get();  
                } else {
                	_platform = getChannelFromApk(context, "platform");
                	if (_platform != null)
                	{
                		sReference = new WeakReference<Platform>(_platform);  
                	} else
                	{
                		// The fallback is not cached, so each later call tries the file again.
                		_platform = PLATFORM;
                	}
                }  
            }  
        }
        return _platform;
    }  
    

    // Reads "name:value" lines from /META-INF/<channelApkKey> inside the APK
    @SuppressLint("NewApi")  
    private static Platform getChannelFromApk(Context context, String channelApkKey) {
    	Platform _platform = null;
        try  
        {  
        	 BufferedReader reader = new BufferedReader(new InputStreamReader(
                     PlatformUtil.class.getResourceAsStream("/META-INF/" + channelApkKey),
                     "utf-8"));
             String line;
             // Created before reading begins, so an error partway through returns the fields read
             // so far; null comes back only when opening the resource fails.
             _platform = new Platform();
             while (true)  
             {  
                 line = reader.readLine();
                 if (line == null)
                     break;
                 line = line.trim();
                 if (line.isEmpty())
                 	continue;
                 // Only the text between the first and second colon is kept: "key:ab:cd" stores
                 // "ab". Lines with no colon and unknown names are skipped.
                 String[] parts = line.split(":");
                 if (parts.length < 2)
                 	continue;
                 if (parts[0].equals("plat_form"))
                 {
                	 _platform.plat_form = parts[1];
                 } else if (parts[0].equals("game_id"))
                 {
                	 _platform.game_id = parts[1];
                 } else  if (parts[0].equals("key"))
                 {
                	 _platform.key = parts[1];
                 }
             }
             reader.close();
        }  
        catch (Exception e)  
        {  
        }
        return _platform;
    }

	/**
	 * Fields are private and written only by PlatformUtil, so callers can only read them.
	 */
	public static class Platform
	{
		private String plat_form;
		private String game_id;
		private String key;

		public String getPlat_form() {
			return plat_form;
		}

		public String getGame_id() {
			return game_id;
		}

		public String getKey() {
			return key;
		}
	}
}
