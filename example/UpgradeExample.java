/*
 * Writes a user license preferences file holding one key, license.number, into the res folder
 * under the shared data folder. Then it prints whether the UpgradePropertiesRules singleton finds
 * the user and admin files, and asks it to save them into settings.properties.
 */
import com.ti.et.sda.properties.PropertiesCreator;
import com.ti.et.sda.properties.SDALicensePrefs;
import com.ti.et.sda.properties.SettingPreferences;
import com.ti.et.sda.properties.UpgradePropertiesRules;
import com.ti.et.utils.SDAUtil;

import java.io.File;

/**
 * Writes the user license preferences with the license number given, then carries it into the
 * settings file as an upgrade does.
 */
public class UpgradeExample
{
	public static void main( String[] args )
	{
		String res = SDAUtil.getSharedDataFolder() + File.separator + "res" + File.separator;

		SDALicensePrefs prefs = new SDALicensePrefs();
		prefs.filepath = res + "user-license-prefs.properties";
		prefs.keys = new String[] { "license.number" };
		prefs.descriptions = new String[] { "# The license number" };
		// The first argument is required; running with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		prefs.values = new Object[] { args[0] };
		// Passing true writes the value after each key; PropertiesCreatorTest shows that false
		// writes empty values and that an existing file is left unchanged.
		new PropertiesCreator( prefs ).createPropertiesFileWithKeys( true );

		UpgradePropertiesRules rules = UpgradePropertiesRules.getInstance();
		System.out.println( "user file present: " + rules.isUserPropertiesPresent() );
		System.out.println( "admin file present: " + rules.isAdminPropertiesPresent() );

		rules.saveUserAdminPropertiesIntoSettingsFile( new SettingPreferences() );
		System.out.println( "settings file: " + res + "settings.properties" );
	}
}
