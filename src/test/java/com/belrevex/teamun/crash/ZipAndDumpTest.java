/*
 * Checks the size-based rotation that ZipAndDump.getFile performs on a crash log. The test writes
 * logs of chosen sizes into a temporary folder, calls getFile, and then inspects what the folder
 * holds. The first zip leaves the older sibling files alone because the folder is still under its
 * file cap. A second zip, made with the folder full, must delete the oldest file before the new
 * archive appears. ZipAndDump.dump both reads the raw log and unpacks the archive, so the two byte
 * arrays can be compared.
 */
package com.belrevex.teamun.crash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ZipAndDump's rotation of the crash log. */
public class ZipAndDumpTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A log of at most 50 KB stays; a bigger one is zipped into prefix + hex time under the
	 * prefix's entry name and removed; once the folder holds 20 files the oldest one is deleted
	 * first, and only then.
	 */
	@Test
	public void bigLogIsZippedAndOldestFileRotatedOut() throws Exception {
		String dir = folder.getRoot().getPath() + "/";
		// Exactly 50 * 1024 bytes is the boundary. The log must stay unzipped at full length, so
		// the size limit is inclusive.
		write(dir + "err.log", 50 * 1024);
		assertEquals(50 * 1024, ZipAndDump.getFile(dir, "err.log").length());

		long now = System.currentTimeMillis();
		for (int i = 0; i < 18; i++) {
			// File 7 is made the oldest, 900 seconds back. The others fall between 583 and 600
			// seconds back, so rotation has a single clear victim.
			write(dir + "err.log" + i, 10).setLastModified(now - (i == 7 ? 900000 : 600000 - i * 1000));
		}
		write(dir + "err.log", 60 * 1024);
		assertFalse(ZipAndDump.getFile(dir, "err.log").exists());
		// The folder now holds the 18 small files plus the first archive. That is still under 20,
		// so nothing was rotated out.
		assertEquals(19, folder.getRoot().list().length);
		assertTrue(new File(dir + "err.log7").exists());

		Set<String> before = new HashSet<String>(Arrays.asList(folder.getRoot().list()));
		// Gives the second archive a later hex time than the first, so the two names cannot clash.
		Thread.sleep(5);
		write(dir + "err.log", 70 * 1024);
		// Reads the bytes before getFile zips and removes the log, so they can be compared with
		// the archive's content.
		byte[] data = read(dir + "err.log");
		// With the new log the folder held 20 files. err.log7 is deleted, the archive is added and
		// the log is removed, which leaves 19 again.
		assertFalse(ZipAndDump.getFile(dir, "err.log").exists());
		assertFalse(new File(dir + "err.log7").exists());
		assertEquals(19, folder.getRoot().list().length);
		String made = null;
		for (String name : folder.getRoot().list()) {
			if (!before.contains(name)) {
				made = name;
			}
		}
		assertTrue(made, made.matches("err\\.log[0-9a-f]{10,}"));
		ZipFile zip = new ZipFile(dir + made);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipAndDump.dump(out, zip.getInputStream(zip.getEntry("err.log")));
		zip.close();
		assertArrayEquals(data, out.toByteArray());
	}

	private static File write(String path, int size) throws Exception {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) ('a' + (i * 7 + size) % 26);
		}
		FileOutputStream out = new FileOutputStream(path);
		out.write(data);
		out.close();
		return new File(path);
	}

	private static byte[] read(String path) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		java.io.FileInputStream in = new java.io.FileInputStream(path);
		ZipAndDump.dump(out, in);
		in.close();
		return out.toByteArray();
	}
}
