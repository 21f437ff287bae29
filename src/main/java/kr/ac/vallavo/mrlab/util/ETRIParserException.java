/*
 * Unchecked, message-only exception thrown by ETRIParser when a request fails.
 */
package kr.ac.vallavo.mrlab.util;

public class ETRIParserException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ETRIParserException(String message) {
		super(message);
	}
}
