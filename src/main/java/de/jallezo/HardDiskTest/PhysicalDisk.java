/*
 * Opens the Windows raw device path for a drive number, reads its first 512-byte sector and
 * decodes the four partition entries from it. All reading happens in the constructor, so testDisk
 * returns a disk only when opening and reading threw nothing, and null otherwise. The sector is
 * kept for saveMBR, which writes it to a file and records the outcome for getErrorMessage.
 */
package de.jallezo.HardDiskTest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Formatter;

public class PhysicalDisk {

	private String diskName;
	private int number;
	private byte[] firstSector = new byte[512];
	private ArrayList<Partition> partitions = new ArrayList<Partition>();
	private boolean magicNumberValid = false;
	private String errorMessage = "";

	public static PhysicalDisk testDisk(int number) {
		PhysicalDisk pd = null;
		try {
			pd = new PhysicalDisk(number);
		} catch (Exception e) {
			// disk missing or not readable: report it as absent
		}
		return pd;
	}

	private PhysicalDisk(int number) throws Exception {
		this.number = number;
		diskName = "\\\\.\\PhysicalDrive" + number;
		File hd = new File(diskName);
		readFirstSector(hd);
		hd = null;
	}

	private void readFirstSector(File hd) throws Exception {

		int read = 0;

		BufferedInputStream stream = new BufferedInputStream(new FileInputStream(hd));
		try {
			// One read may fill only part of the buffer, leaving the rest zero; if nothing is read,
			// nothing is parsed and the disk has no partitions.
			read = stream.read(firstSector);
			if (read > 0) {
				checkMagicNumber();
				// Partitions are parsed whether or not the signature matched.
				analyzePartitions();
			}
		} finally {
			stream.close();
		}
	}

	private void checkMagicNumber() {

		// Accepts the 0x55, 0xAA signature at offsets 510 and 511 in either order.
		if (((firstSector[510] & 0xFF) == 0x55) && ((firstSector[511] & 0xFF) == 0xAA)) {
			magicNumberValid = true;
		} else if (((firstSector[511] & 0xFF) == 0x55) && ((firstSector[510] & 0xFF) == 0xAA)) {
			magicNumberValid = true;
		} else {
			magicNumberValid = false;
		}
	}

	private void analyzePartitions() {
		byte[] entry = new byte[16];
		// Four 16-byte entries fill 446 to 509, just before the signature: entry i starts at 446 +
		// 16i.
		final int PARTITION_START_OFFSET = 446;

		for (int i = 0; i < 4; i++) {
			System.arraycopy(firstSector, PARTITION_START_OFFSET + (i * entry.length), entry, 0, entry.length);
			partitions.add(new Partition(entry));
		}
	}

	public Partition[] getPartitions() {
		Partition[] value = new Partition[partitions.size()];
		partitions.toArray(value);
		return value;
	}

	public String toString() {
		return "Disk " + number;
	}

	public String toOutString() {
		String formatString = "%-5s|%-34s|%-15s|%-15s|%-13s|%-13s\r\n";
		// Sector columns use the raw longs with grouping rather than Partition's preformatted
		// strings.
		String formatValue = "%5s|%34s|%,15d|%,15d|%13s|%13s\r\n";
		Formatter formatter = new Formatter();
		formatter.format(formatString, "Boot", "Type", "Start Sector", "SectorCount", "First CHS",
				"Last CHS");
		formatter.format(formatString, "-----", "----------------------------------",
				"---------------", "---------------", "-------------", "-------------");
		for (int i = 0; i < partitions.size(); i++) {
			Partition part = partitions.get(i);
			formatter.format(formatValue, part.getBootable(), part.getPartitionType(),
					part.getStartSectorLong(), part.getSectorCountLong(), part.getChsFirst(),
					part.getChsLast());
		}
		return formatter.toString();
	}

	public boolean isMagicNumberValid() {
		return magicNumberValid;
	}

	public boolean saveMBR(String filename) {

		File file = new File(filename);
		return saveMBR(file);
	}

	public boolean saveMBR(File file) {
		boolean value = false;

		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			bos.write(firstSector);
			bos.flush();
			bos.close();
			errorMessage = "OK";
			value = true;
		} catch (Exception e) {
			// getMessage can return null, so errorMessage may be null after a failure.
			errorMessage = e.getMessage();
		}
		return value;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
