/*
 * Checked exception type that can be built bare or with a detail message.
 */
package com.calvaren.jpip;

public class PipException extends Exception {
	private static final long serialVersionUID = -7937252866731460033L;

	public PipException() {
	}
	
	public PipException(String message) {
		super(message);
	}

}
