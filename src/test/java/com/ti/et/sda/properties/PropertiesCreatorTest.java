/*
 * Checks the text PropertiesCreator writes. Each entry is its description line, if there is one,
 * followed by key=value, and entries are separated by a blank line. Values stay empty when they
 * are not taken, an existing file is left untouched, and missing parent folders are created.
 */
package com.ti.et.sda.properties;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesCreatorTest
{
	/**
	 * The expected text uses the platform line separator, so the assertions hold on both Windows
	 * and Unix.
	 */
	private static final String N = System.lineSeparator();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static SDALicensePrefs prefs( String filepath, String[] descriptions )
	{
		SDALicensePrefs prefs = new SDALicensePrefs();
		prefs.filepath = filepath;
		prefs.keys = new String[] { "license.number", "user.name" };
		prefs.descriptions = descriptions;
		prefs.values = new Object[] { "1234", "ann" };
		return prefs;
	}

	private static String read( String path ) throws Exception
	{
		return new String( Files.readAllBytes( new File( path ).toPath() ), "UTF-8" );
	}

	@Test
	public void writesDescriptionsKeysAndValues() throws Exception
	{
		String path = folder.getRoot().getPath() + File.separator + "u.properties";
		new PropertiesCreator( prefs( path, new String[] { "# number", "# name" } ) ).createPropertiesFileWithKeys( true );

		// The first entry yields "# number", "license.number=1234" and a blank line; the second
		// entry ends on its own separator with no blank line after it.
		assertEquals( "# number" + N + "license.number=1234" + N + N + "# name" + N + "user.name=ann" + N, read( path ) );
	}

	@Test
	public void writesKeysOnlyWhenValuesAreNotTaken() throws Exception
	{
		String path = folder.getRoot().getPath() + File.separator + "u.properties";
		new PropertiesCreator( prefs( path, null ) ).createPropertiesFileWithKeys( false );

		assertEquals( "license.number=" + N + N + "user.name=" + N, read( path ) );
	}

	@Test
	public void leavesAnExistingFileAsItWas() throws Exception
	{
		File file = folder.newFile( "u.properties" );
		// The content has no trailing newline, so any rewrite of the file would fail the exact
		// comparison.
		Files.write( file.toPath(), "old=1".getBytes( "UTF-8" ) );
		new PropertiesCreator( prefs( file.getPath(), null ) ).createPropertiesFileWithKeys( true );

		assertEquals( "old=1", read( file.getPath() ) );
	}

	@Test
	public void makesAMissingRelativeFolderAndKeepsTheValues() throws Exception
	{
		// This path is relative to the working directory and outside the temporary folder;
		// nanoTime makes it a folder that does not exist yet.
		String dir = "target" + File.separator + "rel-" + System.nanoTime();
		String path = dir + File.separator + "res" + File.separator + "u.properties";
		new PropertiesCreator( prefs( path, null ) ).createPropertiesFileWithKeys( true );

		assertEquals( "license.number=1234" + N + N + "user.name=ann" + N, read( path ) );
	}
}
