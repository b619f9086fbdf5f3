/*
 * Checked exception for persistence failures, carrying a message and, when there is one, the
 * underlying cause.
 */
package com.ibbl.exception;

public class PersistentLayerException extends Exception {

	public PersistentLayerException(String message) {
		super(message);
	}

	public PersistentLayerException(String message, Throwable cause) {
		super(message, cause);
	}
}
