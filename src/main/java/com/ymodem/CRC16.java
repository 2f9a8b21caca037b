package com.ymodem;

/**
 * CRC-16 of YMODEM blocks (CCITT polynomial 0x1021, start value 0), two bytes long.
 */
public class CRC16 implements CRC {

	@Override
	public int getCRCLength() {
		return 2;
	}

	@Override
	public long calcCRC(byte[] orignalData) {
		int crc = 0;
		for (byte b : orignalData) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}
}
