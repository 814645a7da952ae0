/*
 * Loads the user and admin license preference files from the res folder under the shared data
 * folder once, when the lazily created singleton is built, and merges them. Keys from both files
 * go into a deduplicated key list and a raw map in which admin values replace user values for the
 * same key; the populated map keeps only non-empty values. Callers read these through the getters,
 * copy license.number into SettingPreferences, or delete the files; cleanSingletonInstance drops
 * the instance so the next getInstance reads the files again.
 */
package com.ti.et.sda.properties;

import com.ti.et.sda.activation.ActivationException;
import com.ti.et.utils.SDAUtil;
import com.ti.et.utils.TILogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class UpgradePropertiesRules
{
	/**
	 * Set when the file exists, before loading, so it stays true if loading fails and the
	 * properties are then empty or partial.
	 */
	private boolean userPropertiesPresent;
	private boolean adminPropertiesPresent;
	
	private Properties userProperties;
	private Properties adminProperties;
	private List<String> mergedKeys;
	private HashMap<String, String> mergedRawProperties;
	private HashMap<String, String> mergedPopulatedProperties;
	private static String fileSeparator = System.getProperty("file.separator");
	
	private static UpgradePropertiesRules instance = null;
	
	protected static final String ADMIN_FILE_NAME = "admin-license-prefs.properties";
	protected static final String USER_FILE_NAME = "user-license-prefs.properties";
	
	protected static final String RES_FOLDER = "res";
	
	/**
	 * Synchronized so concurrent first calls build only one instance; that instance keeps what was
	 * read at construction and does not see later file changes.
	 */
	public static synchronized UpgradePropertiesRules getInstance()
	{
		
		if( instance == null )
		{
			instance = new UpgradePropertiesRules();
		}
		
		return instance;
	}
	
	public boolean isUserPropertiesPresent() {
		return userPropertiesPresent;
	}
	
	public boolean isAdminPropertiesPresent() {
		return adminPropertiesPresent;
	}
	
	public void saveUserAdminPropertiesIntoSettingsFile(SettingPreferences settingPreferences) {
		// Only a non-empty license.number counts, since mergedPopulatedProperties drops empty
		// values; a failed save is logged, not rethrown.
		if (mergedPopulatedProperties.containsKey("license.number")) {
			settingPreferences.setLocalLicense(mergedPopulatedProperties.get("license.number"));
			try {
				settingPreferences.save();
			} catch (ActivationException ae) {
				TILogger.logError(UpgradePropertiesRules.class.getSimpleName(), ae.getError());
			}
		}
	}
		
	private UpgradePropertiesRules() 
	{
		userPropertiesPresent = false;
		adminPropertiesPresent = false;
		mergedKeys = new ArrayList<String>();
		mergedRawProperties = new HashMap<String, String>();
		mergedPopulatedProperties = new HashMap<String, String>();
		
		File userFile = new File(SDAUtil.getSharedDataFolder() +
				fileSeparator + RES_FOLDER + 
				fileSeparator + USER_FILE_NAME);
		
		if( userFile.exists() )
		{
			userPropertiesPresent = true;
			
			userProperties = new Properties();
			
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try
			{
				fis = new FileInputStream( userFile );
				// load a properties file
				bis = new BufferedInputStream(fis);
				userProperties.load( bis );
			}
			catch(FileNotFoundException e)
			{
				TILogger.logError(UpgradePropertiesRules.class.getSimpleName(), "user_file not found");
			}
			catch(IOException ioe)
			{
				TILogger.logError(UpgradePropertiesRules.class.getSimpleName(), "Can't load user properties file.");
			}
			finally
			{
				if( fis != null )
				{
					try
					{
						fis.close();
					}
					catch( IOException e )
					{
						TILogger.logError("UpgradePropertiesRules", "Error closing file stream", e);
					}
				}
				if( bis != null )
				{
					try
					{
						bis.close();
					}
					catch( IOException e )
					{
						TILogger.logError("UpgradePropertiesRules", "Error closing buffer stream", e);
					}
				}
			}
		}
		
		File adminFile = new File(SDAUtil.getSharedDataFolder() +
				fileSeparator + RES_FOLDER + 
				fileSeparator + ADMIN_FILE_NAME);
		
		if( adminFile.exists() )
		{
			adminPropertiesPresent = true;
			
			adminProperties = new Properties();
			
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try
			{
				fis = new FileInputStream( adminFile );
				// load a properties file
				bis = new BufferedInputStream(fis);
				adminProperties.load( bis );
			}
			catch(FileNotFoundException e)
			{
				TILogger.logError(UpgradePropertiesRules.class.getSimpleName(), "admin_file not found");
			}
			catch(IOException ioe)
			{
				TILogger.logError(UpgradePropertiesRules.class.getSimpleName(), "Can't load admin properties file.");
			}
			finally
			{
				if( fis != null )
				{
					try
					{
						fis.close();
					}
					catch( IOException e )
					{
						TILogger.logError("UpgradePropertiesRules", "Error closing file stream", e);
					}
				}
				if( bis != null )
				{
					try
					{
						bis.close();
					}
					catch( IOException e )
					{
						TILogger.logError("UpgradePropertiesRules", "Error closing buffer stream", e);
					}
				}
			}
		}
		
		// User keys are merged before admin keys, so for a key in both files the admin value
		// overwrites the user value in mergedRawProperties.
		if( userPropertiesPresent )
		{
			getUserPopulatedKeys();
		}
		
		if( adminPropertiesPresent )
		{
			getAdminPopulatedKeys();
		}
		
		// Both files may list the same key, so the list is rebuilt from a HashSet; this removes
		// duplicates but leaves the list in no particular order.
		HashSet<String> merged = new HashSet<String>( mergedKeys );
		mergedKeys.clear();
		mergedKeys.addAll(merged);
		
		populateMergedProperties();
		
	}

	private void populateMergedProperties() {
		Iterator<Map.Entry<String, String>> it =  mergedRawProperties.entrySet().iterator();
		
		while (it.hasNext()) 
		{
			Map.Entry<String, String> next = it.next();
			
			// Properties.load gives an empty string for a line such as key=, so such keys stay in
			// the raw map and key list but not in the populated map.
			if( next.getValue() != null && !next.getValue().equals("") )
			{
				mergedPopulatedProperties.put( next.getKey(), next.getValue());
			}
		}
		
	}

	/**
	 * The next getInstance call then builds a new instance and rereads both files.
	 */
	protected static void cleanSingletonInstance()
	{
		UpgradePropertiesRules.instance = null;
	}
	
	
	
	/**
	 * Besides returning the user keys, each call appends them to mergedKeys and
	 * mergedRawProperties, which is how the constructor fills those; it needs userProperties
	 * loaded, which the constructor ensures by calling it only when the user file exists.
	 */
	protected List<String> getUserPopulatedKeys() 
	{
		List<String> keys = new ArrayList<String>();
		
		for( Map.Entry<Object, Object> entry : userProperties.entrySet() )
		{
			String key = (String) entry.getKey();
			keys.add(key);
			mergedKeys.add(key);
			putRawProperty(entry);
		}
		
		return keys;
	}
	
	/**
	 * Returns null when the user file was absent at construction.
	 */
	protected Properties getUserProperties() 
	{
		Properties userProperties = null;
		
		if( userPropertiesPresent )
		{
			userProperties = this.userProperties;
		}
		
		return userProperties;
	}
	
	/**
	 * Same as getUserPopulatedKeys for the admin file; run after it, its values win in the raw
	 * map.
	 */
	protected List<String> getAdminPopulatedKeys() 
	{
		List<String> keys = new ArrayList<String>();
		
		for( Map.Entry<Object, Object> entry : adminProperties.entrySet() )
		{
			String key = (String) entry.getKey();
			keys.add(key);
			mergedKeys.add(key);
			putRawProperty(entry);
		}

		return keys;
	}

	private void putRawProperty(Map.Entry<Object, Object> entry) 
	{
		mergedRawProperties.put( (String)entry.getKey(), (String)entry.getValue() );
	}

	protected Properties getAdminProperties() 
	{
		Properties adminProperties = null;
		
		if( adminPropertiesPresent )
		{
			adminProperties = this.adminProperties;
		}
		
		return adminProperties;
	}
	
	/**
	 * Returns false both when the file is missing and when deletion fails; the loaded instance
	 * keeps its data either way.
	 */
	protected static boolean deleteUserPropertiesFile()
	{
		boolean isDeleted = false;
		
		File userFile = new File(SDAUtil.getSharedDataFolder() +
				fileSeparator + RES_FOLDER + 
				fileSeparator + USER_FILE_NAME);
		if( userFile.exists() )
		{
			isDeleted = userFile.delete();
		}
		
		return isDeleted;
		
	}

	protected static boolean deleteAdminPropertiesFile()
	{
		boolean isDeleted = false;

		File adminFile = new File(SDAUtil.getSharedDataFolder() +
				fileSeparator + RES_FOLDER + 
				fileSeparator + ADMIN_FILE_NAME);
		
		if( adminFile.exists() )
		{
			isDeleted = adminFile.delete();
		}
		
		return isDeleted;
		
	}

	/**
	 * These getters return the live internal collections, so changes by callers alter the
	 * singleton's state.
	 */
	protected List<String> getMergedKeys() 
	{
		return mergedKeys;
	}

	protected HashMap<String, String> getMergedPopulatedProperties() 
	{
		return mergedPopulatedProperties;
	}
	
	protected HashMap<String, String> getMergedRawProperties() 
	{
		return mergedRawProperties;
	}

}
