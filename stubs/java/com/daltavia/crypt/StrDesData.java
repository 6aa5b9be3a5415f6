package com.daltavia.crypt;

/**
 * Stand-in for the SDK maker's native crypto library (see FosCryptJNI): out-parameter holding the
 * result text.
 */
public class StrDesData {

	public String str;
}
