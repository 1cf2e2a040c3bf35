// Stand-in for the BASE64Decoder of an outside Base64 library that no registry serves here.
// It decodes with java.util.Base64; line breaks in the text are allowed.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

	public byte[] decodeBuffer(String s) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

}
