/*
 * Stand-in for com.sun.comm.Win32Driver, the Windows driver of the Java Communications API
 * (not served by any registry). The javax.comm stand-in needs no driver: initialize does nothing.
 */
package com.sun.comm;

public class Win32Driver {

	public void initialize() {
	}
}
