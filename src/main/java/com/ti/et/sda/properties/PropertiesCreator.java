/*
 * Writes a properties file from an SDALicensePrefs, one key=value entry per key, each optionally
 * preceded by its description line. It writes only when the file does not exist yet, creating
 * missing parent folders and retrying once if the first creation throws.
 */
package com.ti.et.sda.properties;

import com.ti.et.utils.TILogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Pattern;

public class PropertiesCreator 
{
	private File propertiesFile;
	protected SDALicensePrefs properties;
	protected boolean isDescriptionAvailable = false;

	public PropertiesCreator( SDALicensePrefs properties )
	{
		this.properties = properties;

		if( this.properties.descriptions != null )
		{
			isDescriptionAvailable = true;
		}
	}
	
	public void createPropertiesFileWithKeys(boolean valuesShouldBeTaken)
	{
		try 
		{
			propertiesFile = new File( properties.filepath );
			// createNewFile returns false for an existing file, so such a file is never
			// overwritten.
			if( propertiesFile.createNewFile() )
			{
				writeProperties(valuesShouldBeTaken);
			}
		} catch( IOException e ) // assume the res folder does not exist yet
		{
			// Any IOException is taken to mean missing folders; a second failure is only logged.
			try {
				String resFolderPath = this.getParentFolderPath();
				File resFolder = new File( resFolderPath );
				resFolder.mkdirs();
				if( propertiesFile.createNewFile() )
				{
					writeProperties( valuesShouldBeTaken );
				}
			} catch (IOException e1) {
				TILogger.logError(this.getClass().getName(), "Insuficient permissions writting to res folder.", e1);
			}
			
		}
	}

	private void writeProperties(boolean valuesShouldBeTaken)
	{
		PrintWriter writer = null;
		BufferedWriter bufferedWriter = null;
		try
		{
		    writer = new PrintWriter(new FileWriter( propertiesFile ) );
		    bufferedWriter = new BufferedWriter(writer);

		    // descriptions and values are read at the same index, so they must be at least as long
		    // as keys. With keys {a,b}, values {1,2} and no descriptions the file reads a=1, a
		    // blank line, b=2.
		    for( int i=0; i<properties.keys.length; i++ )
		    {
		    	if( isDescriptionAvailable )
		    	{	
			    	bufferedWriter.write(properties.descriptions[i]);
			    	bufferedWriter.newLine();
		    	}
		    	
		    	bufferedWriter.write(properties.keys[i]);
		    	bufferedWriter.write("=");
		    	
		    	if( valuesShouldBeTaken ) 
		    	{
		    		bufferedWriter.write(properties.values[i].toString());
		    	} 
		    	
		    	bufferedWriter.newLine();
		    	
		    	// The blank separator line is skipped after the last entry.
		    	if( i < properties.keys.length - 1 )
		    	{
		    		bufferedWriter.newLine();
		    	}
		    }
		}
		catch(IOException ioe)
		{
			TILogger.logError(getClass().getName(), "Can not write data to file", ioe);
		}
		finally
		{
			if( bufferedWriter != null )
			{
				try
				{
					bufferedWriter.flush();
					bufferedWriter.close();
				}
				catch( IOException e )
				{
					TILogger.logError("PropertiesCreator", "Error closing buffer writer", e);
				}
				finally
				{
					writer.close();
				}
			}
		}
		
	}

	/**
	 * Splits the path to the file according to the specific OS and
	 * gets the path to the folder.
	 */
	private String getParentFolderPath() 
	{
		String resFolderPath;
		
		String fullPath = properties.filepath;
		
		String fileSeparator = System.getProperty("file.separator");
		// Pattern.quote is needed because split takes a regex and the Windows separator is a
		// backslash; "/x/y.properties" splits into "", "x", "y.properties" and yields "/x/".
		String[] paths = fullPath.split( Pattern.quote( fileSeparator ) );
		
		// The result ends with the separator, e.g. "a/b/c.properties" gives "a/b/".
		resFolderPath = "";
		for( int i=0; i< paths.length-1; i++ )
		{
			resFolderPath += paths[i] + fileSeparator;
		}
		
		return resFolderPath;
	}
}
