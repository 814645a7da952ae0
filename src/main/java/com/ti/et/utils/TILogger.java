/*
 * Logs a message at SEVERE level, optionally with a throwable, through the java.util.logging
 * logger named by the source.
 */
package com.ti.et.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs errors through java.util.logging under the source's name.
 */
public class TILogger
{
	public static void logError( String source, String message )
	{
		Logger.getLogger( source ).log( Level.SEVERE, message );
	}

	public static void logError( String source, String message, Throwable error )
	{
		Logger.getLogger( source ).log( Level.SEVERE, message, error );
	}
}
