package com.galtalix.box.inks.sdk;

/**
 * Stand-in for the UC SDK ink that the box downloads: nothing of its own.
 */
public class SDKInkUC extends SDKInkBase {
}
