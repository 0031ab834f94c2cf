package com.calvaren.jpip;

/**
 * Thrown when a row flagged Minus has no pivot column; findSolution catches it.
 */
public class NoSolutionException extends Exception {
	private static final long serialVersionUID = -214186818699574851L;

	public NoSolutionException() {
	}

	public NoSolutionException(String message) {
		super(message);
	}

}
