package com.telrorix.billing.util;

/**
 * Exception thrown to indicate that the provided string could not be decoded.
 */
public class Base64DecoderException extends Exception {
	/**
	 * Fixed serial version so serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public Base64DecoderException() {
		super();
	}

	public Base64DecoderException(String s) {
		super(s);
	}
}
