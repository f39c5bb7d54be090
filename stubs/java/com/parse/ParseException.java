/* Stand-in for Parse's ParseException (not served by any registry). */
package com.parse;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
