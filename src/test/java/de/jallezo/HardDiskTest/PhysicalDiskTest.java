/*
 * Builds 512-byte boot sectors from partition entries, writes them as files under the drive-number
 * paths, and checks both HardDiskReader's printed listing and the partitions that
 * PhysicalDisk.testDisk decodes. Every file a test creates goes into the shared written list, and
 * the list is cleared from disk after each test.
 */
package de.jallezo.HardDiskTest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class PhysicalDiskTest {

	private ArrayList<File> written = new ArrayList<File>();

	/** One 16-byte partition entry; start and count are stored little-endian. */
	static byte[] entry(int boot, int[] first, int type, int[] last, long start, long count) {
		byte[] e = new byte[16];
		e[0] = (byte) boot;
		e[4] = (byte) type;
		for (int i = 0; i < 3; i++) {
			e[1 + i] = (byte) first[i];
			e[5 + i] = (byte) last[i];
		}
		for (int i = 0; i < 4; i++) {
			e[8 + i] = (byte) (start >> (8 * i));
			e[12 + i] = (byte) (count >> (8 * i));
		}
		return e;
	}

	private static byte[] sector(boolean signed, byte[]... entries) {
		byte[] s = new byte[512];
		for (int i = 0; i < entries.length; i++) {
			// Entry i is copied to offset 446 + 16*i, so a fourth entry ends at byte 509, just
			// before the signature.
			System.arraycopy(entries[i], 0, s, 446 + 16 * i, 16);
		}
		if (signed) {
			s[510] = 0x55;
			s[511] = (byte) 0xAA;
		}
		return s;
	}

	/**
	 * The CHS bytes {32, 33, 0} decode to cylinder 0, head 32 and sector 33, and {102, 37, 1}
	 * decode to cylinder 1, head 102 and sector 37.
	 */
	private static final byte[] LINUX_BOOT = entry(0x80, new int[] { 32, 33, 0 }, 0x83, new int[] { 102, 37, 1 }, 2048, 20480);

	private void writeDrive(int number, byte[] sector) throws Exception {
		File drive = new File("\\\\.\\PhysicalDrive" + number);
		written.add(drive);
		Files.write(drive.toPath(), sector);
	}

	@AfterEach
	void removeDrives() {
		for (File f : written) {
			f.delete();
		}
	}

	@Test
	void listingLabelsEachDriveByItsNumber() throws Exception {
		writeDrive(2, sector(true, LINUX_BOOT));
		writeDrive(5, sector(true, entry(0, new int[] { 1, 1, 0 }, 0x07, new int[] { 254, 0xFF, 0xFF }, 63, 1000000)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Captures the output, and the finally block restores System.out even when main throws.
		System.setOut(new PrintStream(out, true));
		try {
			HardDiskReader.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String text = out.toString();
		// Rows end in a literal \r\n rather than %n.
		String rows = "%5s|%34s|%,15d|%,15d|%13s|%13s\r\n";
		assertEquals(String.format("adding disk #2%nadding disk #5%nHDInfo Disk 2%n"), text.substring(0, text.indexOf("Boot ")));
		assertTrue(text.contains(String.format(rows, "BOOT", "Linux Native", 2048L, 20480L, "0, 32, 33", "1, 102, 37")));
		int second = text.indexOf("HDInfo Disk 5");
		assertTrue(second > 0);
		// The last CHS bytes {254, 0xFF, 0xFF} give cylinder 255 + 768 = 1023, head 254 and sector
		// 63.
		assertTrue(text.indexOf(String.format(rows, "no", "NTFS od. HPFS(OS/2)", 63L, 1000000L, "0, 1, 1", "1023, 254, 63")) > second);
	}

	@Test
	void callerReadsFourPartitions() throws Exception {
		// Only three entries are written, so the fourth slot stays zeroed and should read as
		// empty.
		writeDrive(7, sector(true, LINUX_BOOT,
				entry(0, new int[] { 0, 1, 0 }, 0x99, new int[] { 0, 1, 0 }, 0x80000001L, 0xFFFFFFFFL),
				entry(0x12, new int[] { 0, 0, 0 }, 0x0C, new int[] { 0, 0, 0 }, 0, 0)));
		Partition[] parts = PhysicalDisk.testDisk(7).getPartitions();
		assertEquals(4, parts.length);
		Partition p = parts[0];
		assertEquals("BOOT", p.getBootable());
		assertEquals(128, p.getBootableInt());
		assertEquals("Linux Native", p.getPartitionType());
		assertEquals(131, p.getPartitionTypeInt());
		assertEquals(2048L, p.getStartSectorLong());
		assertEquals(20480L, p.getSectorCountLong());
		assertEquals("0, 32, 33", p.getChsFirst());
		assertEquals("1, 102, 37", p.getChsLast());
		assertEquals("no", parts[1].getBootable());
		assertEquals("unknown", parts[1].getPartitionType());
		// A start of 0x80000001 exceeds the int range and must be read as an unsigned 32-bit
		// value.
		assertEquals(2147483649L, parts[1].getStartSectorLong());
		assertEquals(String.format("%,d", 2147483649L), parts[1].getStartSector());
		assertEquals(4294967295L, parts[1].getSectorCountLong());
		// The boot byte 0x12 is neither 0 nor 0x80.
		assertEquals("Unbek.", parts[2].getBootable());
		assertEquals("leer", parts[3].getPartitionType());
		// No file was written for drive 8.
		assertNull(PhysicalDisk.testDisk(8));
	}

	@Test
	void magicNumberNeedsTheSignature() throws Exception {
		writeDrive(9, sector(true, LINUX_BOOT));
		writeDrive(10, sector(false, LINUX_BOOT));
		assertTrue(PhysicalDisk.testDisk(9).isMagicNumberValid());
		PhysicalDisk unsigned = PhysicalDisk.testDisk(10);
		assertFalse(unsigned.isMagicNumberValid());
		// A sector without the 0x55AA signature is still parsed.
		assertEquals("Linux Native", unsigned.getPartitions()[0].getPartitionType());
	}

	@Test
	void saveMBRWritesTheSectorRead() throws Exception {
		byte[] sector = sector(true, LINUX_BOOT);
		writeDrive(11, sector);
		PhysicalDisk disk = PhysicalDisk.testDisk(11);
		File backup = new File("mbr-backup.bin");
		// The backup file is recorded in the list so that it is deleted after the test.
		written.add(backup);
		assertTrue(disk.saveMBR(backup.getName()));
		assertEquals("OK", disk.getErrorMessage());
		assertArrayEquals(sector, Files.readAllBytes(backup.toPath()));
		// The path names a folder that does not exist, so the save fails and the error message is
		// expected to name that path.
		assertFalse(disk.saveMBR("no-such-folder/mbr.bin"));
		assertTrue(disk.getErrorMessage().contains("no-such-folder"));
	}
}
