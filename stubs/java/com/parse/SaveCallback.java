/* Stand-in for Parse's SaveCallback (not served by any registry). */
package com.parse;

public abstract class SaveCallback {
	public abstract void done(ParseException e);
}
