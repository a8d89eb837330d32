/*
 * Declares an empty subclass of a GMS wrappers class, adding no members.
 */
package com.priritro.radio;

public class CustomGlideApp extends com.google.android.gms.common.wrappers.a {}
