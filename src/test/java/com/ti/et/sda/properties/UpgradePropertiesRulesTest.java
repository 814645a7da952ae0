/*
 * Checks UpgradePropertiesRules against user and admin files placed in a temporary res folder. It
 * covers presence checks and merging, where admin values override user ones and empty values stay
 * only in the raw map. It also covers copying the license number into settings.properties and
 * deleting both files. Before each test the shared data folder points at a fresh temporary folder
 * and the singleton is reset.
 */
package com.ti.et.sda.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpgradePropertiesRulesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File res;

	@Before
	public void setUp() throws Exception
	{
		// SDAUtil.getSharedDataFolder reads this property, so it must be set before getInstance
		// for the rules to look inside the temporary folder.
		System.setProperty( "sda.shared.data.folder", folder.getRoot().getPath() );
		// The singleton lives across tests, and without this reset it would keep what an earlier
		// test read.
		UpgradePropertiesRules.cleanSingletonInstance();
		res = folder.newFolder( UpgradePropertiesRules.RES_FOLDER );
	}

	private void write( String name, String text ) throws Exception
	{
		Files.write( new File( res, name ).toPath(), text.getBytes( "UTF-8" ) );
	}

	@Test
	public void mergesUserAndAdminFiles() throws Exception
	{
		write( UpgradePropertiesRules.USER_FILE_NAME, "license.number=1234\nshared=user\nempty=\n" );
		write( UpgradePropertiesRules.ADMIN_FILE_NAME, "shared=admin\n" );
		UpgradePropertiesRules rules = UpgradePropertiesRules.getInstance();

		assertTrue( rules.isUserPropertiesPresent() );
		assertTrue( rules.isAdminPropertiesPresent() );
		// The user file has license.number, shared and empty, and the admin file adds shared
		// again, so three distinct keys remain.
		assertEquals( 3, rules.getMergedKeys().size() );
		assertEquals( 1, Collections.frequency( rules.getMergedKeys(), "shared" ) );
		// Both files define shared, and the admin value is the one kept.
		assertEquals( "admin", rules.getMergedPopulatedProperties().get( "shared" ) );
		assertTrue( rules.getMergedRawProperties().containsKey( "empty" ) );
		// The key empty has an empty value, so it appears in the raw map but is left out of the
		// populated one.
		assertFalse( rules.getMergedPopulatedProperties().containsKey( "empty" ) );
	}

	@Test
	public void seesNeitherFileWhenNoneIsThere()
	{
		UpgradePropertiesRules rules = UpgradePropertiesRules.getInstance();

		assertFalse( rules.isUserPropertiesPresent() );
		assertFalse( rules.isAdminPropertiesPresent() );
		// With no user file, getUserProperties returns null rather than an empty map.
		assertNull( rules.getUserProperties() );
	}

	@Test
	public void savesLicenseNumberIntoSettingsKeepingTheRest() throws Exception
	{
		write( UpgradePropertiesRules.USER_FILE_NAME, "license.number=1234-5678\n" );
		// This existing key lets the test check that saving merges into the file instead of
		// replacing it.
		write( "settings.properties", "other=kept\n" );
		UpgradePropertiesRules.getInstance().saveUserAdminPropertiesIntoSettingsFile( new SettingPreferences() );

		Properties settings = new Properties();
		try( FileInputStream fis = new FileInputStream( new File( res, "settings.properties" ) ) )
		{
			settings.load( fis );
		}
		assertEquals( "1234-5678", settings.getProperty( "local.license" ) );
		assertEquals( "kept", settings.getProperty( "other" ) );
	}

	@Test
	public void savesNothingWithoutLicenseNumber() throws Exception
	{
		write( UpgradePropertiesRules.USER_FILE_NAME, "license.number=\n" );
		UpgradePropertiesRules.getInstance().saveUserAdminPropertiesIntoSettingsFile( new SettingPreferences() );

		// An empty license number means no settings file is written at all.
		assertFalse( new File( res, "settings.properties" ).exists() );
	}

	@Test
	public void deletesTheFilesAndRereadsThem() throws Exception
	{
		write( UpgradePropertiesRules.USER_FILE_NAME, "a=1\n" );
		write( UpgradePropertiesRules.ADMIN_FILE_NAME, "b=2\n" );
		assertTrue( UpgradePropertiesRules.getInstance().isUserPropertiesPresent() );

		assertTrue( UpgradePropertiesRules.deleteUserPropertiesFile() );
		assertTrue( UpgradePropertiesRules.deleteAdminPropertiesFile() );
		// The files are already gone, so a second delete reports false.
		assertFalse( UpgradePropertiesRules.deleteUserPropertiesFile() );
		assertFalse( UpgradePropertiesRules.deleteAdminPropertiesFile() );

		// The old instance still reflects the files it read before they were deleted, so a fresh
		// one is needed to see their absence.
		UpgradePropertiesRules.cleanSingletonInstance();
		assertFalse( UpgradePropertiesRules.getInstance().isUserPropertiesPresent() );
		assertFalse( UpgradePropertiesRules.getInstance().isAdminPropertiesPresent() );
	}
}
