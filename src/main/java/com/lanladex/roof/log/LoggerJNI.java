/*
 * Loads the native GLib and logger libraries when the class initializes, and routes native log
 * records into SLF4J. For each record, log picks a per-domain logger, trims the message and maps
 * the GLib level bits to an SLF4J level. The constants copy GLib's bit layout so that a level
 * value can be masked and matched.
 */
package com.lanladex.roof.log;

import app.sync.Debug;
import app.sync.Registry;
import app.sync.ImageSupportSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerJNI
{
    public final static String LOGGER_PREFIX = "com.lanladex.roof.log.native.";
    
    // Log flags.
    public final static int G_LOG_FLAG_RECURSION = 1 << 0;
    public final static int G_LOG_FLAG_FATAL     = 1 << 1;

    // GLib log levels and flags.
    public final static int G_LOG_LEVEL_ERROR    = 1 << 2;
    public final static int G_LOG_LEVEL_CRITICAL = 1 << 3;
    public final static int G_LOG_LEVEL_WARNING  = 1 << 4;
    public final static int G_LOG_LEVEL_MESSAGE  = 1 << 5;
    public final static int G_LOG_LEVEL_INFO     = 1 << 6;
    public final static int G_LOG_LEVEL_DEBUG    = 1 << 7;
    /**
     * Clears only the two flag bits, 1 and 2, so the level bits survive: 16 | 2 (a warning marked
     * fatal) masks to 16.
     */
    public final static int G_LOG_LEVEL_MASK     = ~(G_LOG_FLAG_RECURSION | G_LOG_FLAG_FATAL);
    
    static {
    	if (!Debug.nativeDisabled) {
    		 // Mode 0 loads one GLib library and mode 1 loads four; any other mode loads none of
    		 // them, while LoggerJNI is loaded whenever native code is enabled.
    		 if (Registry.getInstance().getServices().get(ImageSupportSettings.class).getMode() == 0) {
    			 	System.loadLibrary("glib-2-vs9");
    		 }else if (Registry.getInstance().getServices().get(ImageSupportSettings.class).getMode() == 1){
 				System.loadLibrary("iconv.2");
 				System.loadLibrary("intl.8");
 				System.loadLibrary("glib-2.0.0");
    			System.loadLibrary("gthread-2.0.0");
    		 } 
 			
			System.loadLibrary("LoggerJNI");
		}
    }
    
    public static native void addDefaultLogger();
    
    public static native void removeDefaultLogger();

    public static void log(String domain, int level, String message)
    {
        // Heuristic: treat these muxer messages as debug output.
        if ("Muxer Rx".equals(domain) && message != null && message.startsWith("Asked for"))
            level = G_LOG_LEVEL_DEBUG;

        // Domain "Muxer Rx" gives logger "com.lanladex.roof.log.native.Muxer Rx", so output can be
        // tuned per native domain.
        Logger logger = LoggerFactory.getLogger(LOGGER_PREFIX + domain);

        // Remove carriage return and other whitespaces from both ends of the message.
        String trimmedMessage = message.trim();
        
        // A value with more than one level bit set, such as 4 | 8 = 12, matches no case and
        // reaches default.
        switch (level & G_LOG_LEVEL_MASK) {
        case G_LOG_LEVEL_DEBUG:
            logger.debug(trimmedMessage);
            break;

        case G_LOG_LEVEL_INFO:
        case G_LOG_LEVEL_MESSAGE:
            logger.info(trimmedMessage);
            break;

        case G_LOG_LEVEL_WARNING:
            logger.warn(trimmedMessage);
            break;

        case G_LOG_LEVEL_CRITICAL:
        case G_LOG_LEVEL_ERROR:
            logger.error(trimmedMessage);
            break;
            
        default:
            // Logs the masked value, so the fatal and recursion flags do not appear in the output.
            logger.warn("Unknown log level {}: {}", level & G_LOG_LEVEL_MASK, trimmedMessage);
        }
    }
}
