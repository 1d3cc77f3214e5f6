/*
 * Probes drive numbers 0 to 25, collects each disk whose device could be opened and read, then
 * prints each one's partition table.
 */
package de.jallezo.HardDiskTest;

import java.util.ArrayList;

public class HardDiskReader {

	static String[] hexChars = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
	static ArrayList<PhysicalDisk> disks = new ArrayList<PhysicalDisk>(15);

	public static void main(String[] args) {

		for (int i = 0; i < 26; i++) {
			PhysicalDisk disk = PhysicalDisk.testDisk(i);
			if (disk != null) {
				System.out.println("adding disk #" + i);
				disks.add(disk);
			}
		}
		for (int j = 0; j < disks.size(); j++) {
			System.out.println("HDInfo " + disks.get(j));
			System.out.println(disks.get(j).toOutString());
		}
	}
}
