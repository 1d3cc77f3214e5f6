/*
 * Checks Partition and CHSInfo decoding on hand-built 16-byte entries: the size text is shown in
 * binary units, cylinder bits are combined, and an entry of the wrong length is rejected.
 */
package de.jallezo.HardDiskTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class PartitionTest {

	/**
	 * Builds an entry of type 0x83 with zero CHS and start fields, so only the sector count
	 * varies.
	 */
	private static Partition withCount(long count) {
		return new Partition(PhysicalDiskTest.entry(0, new int[] { 0, 0, 0 }, 0x83, new int[] { 0, 0, 0 }, 0, count));
	}

	@Test
	void humanSizeUsesBinaryUnits() {
		// 2048 sectors of 512 bytes make 1,048,576 bytes, so the expected size is exactly one MiB.
		assertEquals(String.format("%.2f MiB", 1.0F), withCount(2048).getHumanSize());
		assertEquals(String.format("%.2f B", 0.0F), withCount(0).getHumanSize());
	}

	@Test
	void cylinderBitsEightAndNineComeFromByteOne() {
		// Cylinder is 0x10 plus the top two bits of 0xC7 shifted left by 2 (768), giving 784; the
		// low six bits of 0xC7 give sector 7.
		CHSInfo chs = new CHSInfo(new byte[] { 5, (byte) 0xC0 | 7, 0x10 });
		assertEquals("784, 5, 7", chs.toString());
	}

	@Test
	void entryOfWrongLengthIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> new Partition(new byte[15]));
	}
}
