// Stand-in for the workflow platform's API: the key that signs a link to an activity, a SHA-256 hex
// of the activity id and the secret of the host.secret setting.
package com.valdador.pwfl.util;

import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class ShaKey {

	public String get(String activityId) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((activityId + SystemProperties.getString("host.secret")).getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
