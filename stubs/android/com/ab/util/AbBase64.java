/* Stand-in for AndBase's AbBase64: Base64 of a string's bytes in the given charset. */
package com.ab.util;

import java.nio.charset.Charset;
import java.util.Base64;

public class AbBase64 {

	public static String encode(String data, String charset) {
		return Base64.getEncoder().encodeToString(data.getBytes(Charset.forName(charset)));
	}
}
