/*
 * Exposes two permission names as string constants, each prefixed with this package's name.
 */
package com.telmetra.ceficankara;

public final class Manifest {
	  public static final class permission {
		    public static final String C2D_MESSAGE="com.telmetra.ceficankara.permission.C2D_MESSAGE";
		    public static final String MAPS_RECEIVE="com.telmetra.ceficankara.permission.MAPS_RECEIVE";
		  }
}
