/*
 * Stand-in for Google Play services' GooglePlayServicesUtil, with the one member that this app
 * calls. No served version of Play services keeps getOpenSourceSoftwareLicenseInfo, so this hands
 * on to the licence notice that com.google.android.gms:play-services-basement ships
 * (third_party_licenses.txt, which the build unpacks onto the classpath).
 */
package com.google.android.gms.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/** The Play services licence notice, or null where the notice is not there. */
	public static String getOpenSourceSoftwareLicenseInfo(Context context) {
		try (InputStream in = GooglePlayServicesUtil.class.getClassLoader()
				.getResourceAsStream("third_party_licenses.txt")) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
