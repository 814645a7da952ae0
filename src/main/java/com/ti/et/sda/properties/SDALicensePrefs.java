package com.ti.et.sda.properties;

/**
 * What PropertiesCreator writes: descriptions may be null, values are read only when asked for.
 */
public class SDALicensePrefs
{
	public String filepath;
	/**
	 * keys, descriptions and values are matched by index.
	 */
	public String[] keys;
	public String[] descriptions;
	public Object[] values;
}
