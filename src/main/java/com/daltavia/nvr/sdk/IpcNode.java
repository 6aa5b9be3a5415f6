package com.daltavia.nvr.sdk;

/**
 * Out-parameter of GetIPCList.
 */
public class IpcNode {
}
