package com.growingio.android.sdk.hook;

/** Plain stand-in for the GrowingIO SDK's HybridManager (not served): the owner of ScriptDownloader, which nothing starts. */
public class HybridManager {
}
