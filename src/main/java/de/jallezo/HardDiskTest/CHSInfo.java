/*
 * Unpacks a three-byte cylinder, head, sector address into three integers.
 */
package de.jallezo.HardDiskTest;

public class CHSInfo {
	private int c, h, s;

	public CHSInfo(byte[] chsBytes) {
		if (chsBytes.length != 3) {
			throw new ArrayIndexOutOfBoundsException("3 bytes needed");
		}
		h = chsBytes[0] & 0xFF;
		s = (chsBytes[1] & 0x3F);
		// Byte 1's top two bits become cylinder bits 8 and 9: bytes 0xC0 and 0x10 give 768 + 16 =
		// 784.
		c = ((chsBytes[1] & 0xC0) << 2) + (chsBytes[2] & 0xFF);
	}

	public String toString() {
		return c + ", " + h + ", " + s;
	}

	public int getC() {
		return c;
	}

	public int getH() {
		return h;
	}

	public int getS() {
		return s;
	}
}
