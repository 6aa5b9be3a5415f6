package com.daltavia.nvr.sdk;

/**
 * Out-parameter of GetPBCacheInfo.
 */
public class CacheInfo {
}
