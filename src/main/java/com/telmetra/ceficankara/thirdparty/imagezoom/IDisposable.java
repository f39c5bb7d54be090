/*
 * Declares one dispose method, with no arguments and no result, for implementers to provide.
 */
package com.telmetra.ceficankara.thirdparty.imagezoom;

public interface IDisposable {

	void dispose();
}
