/*
 * Passes the given bytes up to PayloadBase and supplies a zero-length array as its empty form.
 */
package app.payload;

import java.nio.charset.StandardCharsets;

final class EmptyPayloadB extends PayloadBase {

	EmptyPayloadB(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] emptyBytes() {
		return "".getBytes(StandardCharsets.ISO_8859_1);
	}
}
