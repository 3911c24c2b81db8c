/*
 * Static slots for up to five URIs and five bitmaps that any code in the app can read or replace;
 * each starts null, and nothing here sets or clears them.
 */
package com.torsano.photomaker.activity;

import android.graphics.Bitmap;
import android.net.Uri;

public class SharedImageStore {
	public static Uri savedUri1 = null;
	public static Uri savedUri2 = null;
	public static Uri savedUri3 = null;
	public static Uri savedUri4 = null;
	public static Uri savedUri5 = null;

	public static Bitmap savedBitmap1 = null;
	public static Bitmap savedBitmap2 = null;
	public static Bitmap savedBitmap3 = null;
	public static Bitmap savedBitmap4 = null;
	public static Bitmap savedBitmap5 = null;

}
