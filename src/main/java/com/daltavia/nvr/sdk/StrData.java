package com.daltavia.nvr.sdk;

/**
 * Out-parameter of GetCGIResult: the reply text.
 */
public class StrData {

	public String str;
}
