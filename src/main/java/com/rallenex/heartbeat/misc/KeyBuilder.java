/*
 * Returns one string made by appending two fixed string pieces to an empty string.
 */
package com.rallenex.heartbeat.misc;

public class KeyBuilder {

	public static String buildBase64Key() {
		String base64EncodedPublicKey = "";
		base64EncodedPublicKey += "YOUR_BASE64_PUBLIC_KEY_PART_1";
		base64EncodedPublicKey += "YOUR_BASE64_PUBLIC_KEY_PART_2";

		return base64EncodedPublicKey;
	}

}
