/*
 * Converts a database file between its stored layout and a plain temporary file that JDBC can
 * open. decryptInto checks the checksum, detects the format and fills the temporary file;
 * encryptTo rebuilds the stored layout from that file and appends a new checksum. For the "PSDB"
 * format, decryptInto saves the header bytes and encryptTo reuses them, so decryptInto must first
 * have read such a file.
 */
package com.zennolor.eu.pceditor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

final public class DatabaseCipher {
	/**
	 * Static, so the format last detected by any instance decides how every instance's encryptTo
	 * writes.
	 */
	private static boolean oldDbFormat = false;
	private File tempFile;
	/**
	 * First 30 bytes of a "PSDB" file; bytes 28-29 give the length of dbInfo.
	 */
	private byte[] dbHeader;
	private byte[] dbInfo;

	public DatabaseCipher() throws IOException {

		File f = File.createTempFile("tmp", ".dat");
		f.deleteOnExit();
		tempFile = f;
		dbHeader = new byte[30];

	}

	public final File getTempFile() {
		return tempFile;
	}

	public final File decryptInto(String fileToLoad) throws IOException {

		File database = new File(fileToLoad);
		// The format is read before the streams open, so a file too short to tell leaves none open.
		boolean oldFormat = detectOldFormat(fileToLoad);
		BufferedInputStream rs = new BufferedInputStream(new FileInputStream(fileToLoad));
		BufferedOutputStream rd = new BufferedOutputStream(new FileOutputStream(tempFile, false));

		int bl = 0;
		int bw = 0;

		if (oldFormat) {
			try {

				bw = 0x0388;
				long dbFileLength = database.length();
				int dbPosition = 0;
				// computeCrc32 over the whole file, its last four checksum bytes included, must
				// return zero, or the file is rejected.
				int databaseCheckSumRead = Crc32Util.computeCrc32(new File(fileToLoad));
				if (databaseCheckSumRead != 0x0000) {
					
					throw new IOException("File consistency check fails.");
					
				}

				// the last 4 bytes hold the checksum
				while (dbFileLength-- > 0x0004) {
					bl = rs.read();
					if (bl != -1) {
						dbPosition++;
					} else {
						throw new IOException("Unexpected end of file");
					}

					// Each byte is XORed with bits 8-15 of bw; the first byte of each block uses
					// 0x0388 >> 8 = 0x03.
					int origOut = (bl ^ (bw >> 8)) & 0xFF;
					rd.write(origOut);
					// bw restarts at 0x0388 after every 256 bytes, so each 256-byte block is
					// decoded independently.
					if (dbPosition < 256) {

						// next key is derived from the encrypted byte
						bw = bl + bw + 0x96A3;

					} else {

						bw = 0x0388;
						dbPosition = 0;
					}
				}
				rd.flush();

			} finally {
				try {
					rs.close();
					rd.close();
				} catch (IOException e) {
				}
			}
		} else {
			try {

				byte[] b4 = new byte[4];
				byte[] b2 = new byte[2];
				int infoLength = 0;

				int dbCheckSumRead = Crc32Util.computeCrc32(new File(fileToLoad));
				if (dbCheckSumRead != 0x0000) {
					
					throw new IOException("File consistency check fails.");
					
				}

				rs.read(dbHeader);
				b2[0] = dbHeader[28];
				b2[1] = dbHeader[29];
				// Big-endian length at header bytes 28-29: bytes 0x01, 0x02 give 0x0100 + 0x02 =
				// 258.
				int intA = (b2[0] << 8) & 0x0FF00;
				int intB = (b2[1] & 0x0FF);
				infoLength = intA + intB;

				// extra header info, kept for writing back
				dbInfo = new byte[infoLength];
				rs.read(dbInfo);

				long rsLen = 0;
				rs.read(b4);
				// Four-byte big-endian plain length; masking each byte stops sign extension of
				// bytes above 0x7F.
				long longA = ((long) b4[0] << 24) & 0xFF000000L;
				long longB = ((long) b4[1] << 16) & 0x00FF0000L;
				long longC = ((long) b4[2] << 8) & 0x0000FF00L;
				long longD = ((long) b4[3]) & 0x000000FFL;
				rsLen = longA + longB + longC + longD;

				while (--rsLen >= 0x00000000) {
					bl = rs.read();
					if (bl != -1) {

					} else {
						throw new IOException("Unexpected end of file");
					}
					int origOut = bl & 0x0FF;
					rd.write(origOut);
				}
				rd.flush();

			} finally {
				try {
					rs.close();
					rd.close();
				} catch (IOException e) {
				}
			}
		}
		return tempFile;
	}

	public final File encryptTo(String toEncrypt) throws IOException {

		int bl = 0;
		int bw = 0;
		File out = new File(toEncrypt);
		BufferedInputStream rs = new BufferedInputStream(new FileInputStream(tempFile));
		BufferedOutputStream rd = new BufferedOutputStream(new FileOutputStream(out, false));

		if (oldDbFormat) {

			try {

				bw = 0x0388;
				int dbPosition = 0;
				// Chains on the written byte, which is the byte decryptInto reads, so both sides
				// derive the same keys.
				while ((bl = rs.read()) != -1) {
					int encOut = (bl ^ (bw >> 8)) & 0xFF;
					rd.write(encOut);
					dbPosition++;
					if (dbPosition < 256) {

						// next key is derived from the encrypted byte
						bw = encOut + bw + 0x96A3;

					} else {

						bw = 0x0388;
						dbPosition = 0;
					}
				}
				rd.flush();
			} finally {
				try {
					rs.close();
					rd.close();
				} catch (IOException e) {
				}
			}

		} else {

			try {

				// size of the plain database
				long correctDatabaseSize = tempFile.length();

				rd.write(dbHeader);
				rd.write(dbInfo);
				rd.write(toBytes(correctDatabaseSize));

				// write data;
				while ((bl = rs.read()) != -1) {
					bw = bl & 0x000000FF;
					rd.write(bw);
				}
				rd.flush();

			} finally {
				try {
					rs.close();
					rd.close();
				} catch (IOException e) {
				}
			}

			// store the size value at offset 4
			long dbSize = out.length() - 8 + 4;
			// out.length() - 8 + 4 is the length minus 4: a 1000-byte file stores 996 at offsets
			// 4-7, before the checksum is appended.
			byte[] dbSizeBytes = toBytes(dbSize);
			RandomAccessFile fixFile = new RandomAccessFile(out, "rw");
			try {
				fixFile.seek(4);
				fixFile.write(dbSizeBytes);
			} finally {
				fixFile.close();
			}
		}
		// The checksum covers everything written so far and is appended big-endian; write keeps
		// the low 8 bits, so the first byte needs no mask.
		int checkSum = Crc32Util.computeCrc32(out);
		BufferedOutputStream fs = new BufferedOutputStream(new FileOutputStream(out, true));
		try {

			fs.write(checkSum >>> 24);
			fs.write((checkSum >> 16) & 0xFF);
			fs.write((checkSum >> 8) & 0xFF);
			fs.write(checkSum & 0xFF);

		} finally {
			fs.close();
		}
		return out;
	}

	/**
	 * Keeps only the low 32 bits, big-endian: 0x100000005 becomes 0, 0, 0, 5.
	 */
	private static byte[] toBytes(long i) {

		byte[] result = new byte[4];

		result[0] = (byte) ((i >> 24) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[3] = (byte) (i & 0xFF);

		return result;
	}

	/**
	 * A file whose first four bytes contain "PSDB" is the new format, anything else the old one;
	 * fewer than four bytes throws.
	 */
	private static boolean detectOldFormat(String fileToLoad) throws IOException {

		int bl;
		byte[] id = new byte[4];
		BufferedInputStream rs = new BufferedInputStream(new FileInputStream(fileToLoad));
		try {
			bl = rs.read(id);
			if (bl >= 4) {
				String idS = new String(id);
				oldDbFormat = !(idS.contains("PSDB"));
			} else {
				throw new IOException("Cannot read identifier");
			}
		} finally {
			try {
				rs.close();
			} catch (IOException e) {
			}
		}
		return oldDbFormat;
	}

}
