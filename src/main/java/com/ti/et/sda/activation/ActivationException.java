/*
 * Checked exception holding an error message, which getError returns unchanged.
 */
package com.ti.et.sda.activation;

public class ActivationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ActivationException( String error )
	{
		super( error );
	}

	public String getError()
	{
		return getMessage();
	}
}
