/*
 * Checked exception for service failures that keeps its own cause and returns it from getCause.
 * Every constructor leads to the message-and-cause one.
 */
package com.bellano.ishield;

public class GSServiceException
	extends Exception
{

	//
	// Constructor / initializer.
	//

	public GSServiceException()
	{
		// The cast picks the String overload, since a bare null would be ambiguous between the
		// String and Throwable constructors.
		this((String)null);
	}

	public GSServiceException(String message)
	{
		this(message, null);
	}

	public GSServiceException(String message, Throwable cause)
	{
		super(message);
		m_cause = cause;
	}

	public GSServiceException(Throwable cause)
	{
		this((String)null, cause);
	}


	//
	// Exception queries.
	//

	public Throwable getCause()
	{
		return m_cause;
	}


	//
	// Instance variables.
	//

	protected Throwable m_cause;
}
