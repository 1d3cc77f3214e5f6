/*
 * Maps a partition entry's type byte to a display name using a fixed table filled once in the
 * static initializer. Codes missing from the table yield "unknown".
 */
package de.jallezo.HardDiskTest;

import java.util.HashMap;

public class PartitionType {

	/**
	 * Keys are signed Byte values, so codes above 0x7F are stored as negatives; this matches
	 * because identify boxes the same signed byte taken from the entry.
	 */
	private static HashMap<Byte, String> partitiontypes = new HashMap<Byte, String>();
	static {
		addType((byte) 0x0, "leer");
		addType((byte) 0x1, "FAT12 (Floppy)");
		addType((byte) 0x4, "FAT16 < 32 MiB");
		addType((byte) 0x5, "erw. Partition");
		addType((byte) 0x6, "FAT16 > 32 MiB");
		addType((byte) 0x7, "NTFS od. HPFS(OS/2)");
		addType((byte) 0xB, "FAT32");
		addType((byte) 0xC, "FAT32 mit BIOS-Extensions");
		addType((byte) 0xE, "FAT16 > 32 MiB mit BIOS-Extensions");
		addType((byte) 0xF, "erw. Partition mit BIOS-Extensions");
		addType((byte) 0x12, "EISA Partition");
		addType((byte) 0x42, "Dynamischer Datenträger");
		addType((byte) 0x82, "Linux Swap");
		addType((byte) 0x83, "Linux Native");
		addType((byte) 0x8E, "Linux LVM");
		addType((byte) 0xA5, "FreeBSD");
		addType((byte) 0xA6, "OpenBSD");
		addType((byte) 0xA9, "NetBSD");
	}

	private static void addType(byte indicator, String identifyer) {
		partitiontypes.put(indicator, identifyer);
	}

	/**
	 * No instances; all access goes through identify.
	 */
	private PartitionType() {
	}

	static public String identify(byte indicator) {
		String value = partitiontypes.get(indicator);
		if (value == null) {
			value = "unknown";
		}
		return value;
	}

}
