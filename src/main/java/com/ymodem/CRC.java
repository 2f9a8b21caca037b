package com.ymodem;

/**
 * Callers append the low getCRCLength() bytes of calcCRC's result after each data block.
 */
public interface CRC {
	/**
	 * Get the crc length .
	 * 
	 * @return the number of bytes of the crc
	 */
	int getCRCLength();

	/**
	 * Calculate the message crc.
	 * 
	 * @param orignalData
	 *            the message's data
	 * @return return long crc
	 */
	long calcCRC(byte[] orignalData);
}
