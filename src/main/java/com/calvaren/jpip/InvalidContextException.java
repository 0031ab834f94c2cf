/*
 * Checked exception type that can be built bare or with a detail message passed to Exception.
 */
package com.calvaren.jpip;

public class InvalidContextException extends Exception {
	private static final long serialVersionUID = -214186818699574851L;

	public InvalidContextException() {
	}

	public InvalidContextException(String message) {
		super(message);
	}

}
