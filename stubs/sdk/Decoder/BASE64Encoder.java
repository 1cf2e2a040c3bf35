// Stand-in for the BASE64Encoder of an outside Base64 library that no registry serves here.
// It encodes with java.util.Base64 (standard alphabet, no line breaks).
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

}
