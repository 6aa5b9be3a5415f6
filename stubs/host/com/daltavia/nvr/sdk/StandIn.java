/*
 * Tests' view into the recorder stand-in (stubs/native/FosSdkJni.c): what the app has sent it.
 * In FosNVRJNI's package, which Robolectric leaves to the JVM's loader, so that its native binds
 * to the library that FosNVRJNI loaded.
 */
package com.daltavia.nvr.sdk;

public final class StandIn {

	/** The CGI commands the recorders took since the last call, oldest first. */
	public static native String[] commands();
}
