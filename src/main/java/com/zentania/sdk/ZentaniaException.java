package com.zentania.sdk;

/**
 * An error raised by the Zentania SDK itself.
 */
class ZentaniaException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * The cause may be null; the type alone marks the exception as the SDK's.
	 */
	ZentaniaException(String message, Throwable cause) {
		super(message, cause);
	}
}
