/*
 * Parses one 16-byte partition-table entry into the boot flag, first and last CHS addresses, type
 * byte, and little-endian start sector and sector count. The constructor cuts the entry at fixed
 * offsets and passes each slice to a setter, which stores a display string and, for the two sector
 * fields, the raw long as well. getHumanSize derives a size with binary units from the sector
 * count, taking each sector as 512 bytes.
 */
package de.jallezo.HardDiskTest;

import java.util.Formatter;

public class Partition {

	private String bootable, partitionType, startSector, sectorCount;
	private int bootableInt, partitionTypeInt;
	private long startSectorLong, sectorCountLong;
	private CHSInfo chs_first, chs_last;

	public Partition(byte[] entry) {

		bootable = "";
		partitionType = "";
		startSector = "";
		sectorCount = "";

		if (entry.length != 16) {
			throw new IllegalArgumentException("16 bytes needed");
		}

		// Each CHSInfo copies its three values out when constructed, so reusing chsBytes for the
		// last address leaves the first one unchanged.
		byte[] chsBytes = new byte[3];
		byte[] fieldBytes = new byte[4];

		setBootable(entry[0]);
		System.arraycopy(entry, 1, chsBytes, 0, chsBytes.length);
		setCHSFirst(chsBytes);
		setPartitionType(entry[4]);
		System.arraycopy(entry, 5, chsBytes, 0, chsBytes.length);
		setCHSLast(chsBytes);
		System.arraycopy(entry, 8, fieldBytes, 0, fieldBytes.length);
		setStartSector(fieldBytes);
		System.arraycopy(entry, 12, fieldBytes, 0, fieldBytes.length);
		setSectorCount(fieldBytes);
	}

	private void setBootable(byte boot) {
		this.bootableInt = boot & 0xFF;
		if ((boot & 0xFF) == 0x80) {
			this.bootable = "BOOT";
		} else if ((boot & 0xFF) == 0) {
			this.bootable = "no";
		} else {
			this.bootable = "Unbek.";
		}
	}

	private void setCHSFirst(byte[] chs) {
		chs_first = new CHSInfo(chs);
	}

	private void setPartitionType(byte partType) {
		this.partitionTypeInt = partType & 0xFF;
		this.partitionType = PartitionType.identify(partType);
	}

	private void setCHSLast(byte[] chs) {
		chs_last = new CHSInfo(chs);
	}

	private void setStartSector(byte[] startSect) {

		// Little-endian: bytes 00 08 00 00 give 8 * 256 = 2048. The long multipliers keep a byte 3
		// of 0x80 or more from overflowing int.
		long value = ((startSect[3] & 0xFF) * 16777216L) + ((startSect[2] & 0xFF) * 65536L) + ((startSect[1] & 0xFF) * 256) + (startSect[0] & 0xFF);

		startSectorLong = value;
		Formatter formatter = new Formatter();
		formatter.format("%,d", value);
		startSector = formatter.toString();
	}

	private void setSectorCount(byte[] sectCount) {

		long value = ((sectCount[3] & 0xFF) * 16777216L) + ((sectCount[2] & 0xFF) * 65536L) + ((sectCount[1] & 0xFF) * 256) + (sectCount[0] & 0xFF);

		sectorCountLong = value;
		Formatter formatter = new Formatter();
		formatter.format("%,d", value);
		sectorCount = formatter.toString();
	}

	public String toString() {
		return bootable + " | " + partitionType + " | " + sectorCount;
	}

	public String getBootable() {
		return bootable;
	}

	public String getChsFirst() {
		return chs_first.toString();
	}

	public String getPartitionType() {
		return partitionType;
	}

	public String getChsLast() {
		return chs_last.toString();
	}

	public String getStartSector() {
		return startSector;
	}

	public String getSectorCount() {
		return sectorCount;
	}

	public int getBootableInt() {
		return bootableInt;
	}

	public long getStartSectorLong() {
		return startSectorLong;
	}

	public long getSectorCountLong() {
		return sectorCountLong;
	}

	public int getPartitionTypeInt() {
		return partitionTypeInt;
	}

	public String getHumanSize() {
		float size = sectorCountLong * 512.0F;
		int div = 0;
		// Divides by 1024 until under 1000, counting steps to pick the unit: 2048 sectors are
		// 1,048,576 bytes, then 1024, then 1.00 with div 2, giving MiB.
		while (size >= 1000) {
			size /= 1024;
			div++;
		}
		Formatter formatter = new Formatter();
		formatter.format("%.2f %s", size, getUnit(div, true));
		return formatter.toString();
	}

	private String getUnit(int index, boolean factor1024) {
		String value;

		// Index 0 is plain bytes, so the binary marker "i" is only added from K upward.
		String[] size = { "", "K", "M", "G", "T", "P", "E", "Z", "Y" };
		value = size[index];
		if ((index > 0) && factor1024) {
			value += "i";
		}
		value += "B";
		return value;
	}

}
