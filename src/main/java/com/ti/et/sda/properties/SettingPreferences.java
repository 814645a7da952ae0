/*
 * Sets local.license in settings.properties inside the res folder of the shared data folder. It
 * reads any existing file first, so the other keys survive the rewrite.
 */
package com.ti.et.sda.properties;

import com.ti.et.sda.activation.ActivationException;
import com.ti.et.utils.SDAUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The settings file in the shared res folder.
 */
public class SettingPreferences
{
	private static final String SETTINGS_FILE_NAME = "settings.properties";
	private static final String LOCAL_LICENSE_KEY = "local.license";

	private String localLicense;

	public void setLocalLicense( String localLicense )
	{
		this.localLicense = localLicense;
	}

	/**
	 * Writes the local license, keeping whatever else the settings file already holds.
	 */
	public void save() throws ActivationException
	{
		File settingsFile = new File( SDAUtil.getSharedDataFolder() +
				File.separator + UpgradePropertiesRules.RES_FOLDER +
				File.separator + SETTINGS_FILE_NAME );
		Properties settings = new Properties();

		try
		{
			// The load must come first because store writes the whole map; skipping it would drop
			// every other key.
			if( settingsFile.exists() )
			{
				try( FileInputStream fis = new FileInputStream( settingsFile ) )
				{
					settings.load( fis );
				}
			}
			// Properties rejects null values with NullPointerException, so setLocalLicense must be
			// called with a non-null value before save.
			settings.setProperty( LOCAL_LICENSE_KEY, localLicense );
			// Opening this stream truncates the file, which is why the load above has to finish
			// first; a missing res folder fails here.
			try( FileOutputStream fos = new FileOutputStream( settingsFile ) )
			{
				settings.store( fos, null );
			}
		}
		catch( IOException e )
		{
			// Wraps any read or write IOException together with the file path.
			throw new ActivationException( "Can not save settings file " + settingsFile.getPath() + ": " + e.getMessage() );
		}
	}
}
