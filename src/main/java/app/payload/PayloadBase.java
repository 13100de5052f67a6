/*
 * Keeps a payload's byte array for subclasses, which define emptyBytes.
 */
package app.payload;

abstract class PayloadBase {

	protected final byte[] bytes;

	PayloadBase(byte[] bytes) {
		this.bytes = bytes;
	}

	protected abstract byte[] emptyBytes();
}
