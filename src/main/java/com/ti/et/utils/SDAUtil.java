package com.ti.et.utils;

public class SDAUtil
{
	/**
	 * The system property sda.shared.data.folder, or the working folder when it is unset.
	 */
	public static String getSharedDataFolder()
	{
		// The property is read on every call, so setting it later, as the tests do, takes effect.
		return System.getProperty( "sda.shared.data.folder", System.getProperty( "user.dir" ) );
	}
}
