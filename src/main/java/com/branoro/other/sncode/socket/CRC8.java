/*
 * Computes an 8-bit CRC through a 256-entry lookup table that the static initializer fills once,
 * reading each byte least-significant bit first. Every overload does one table lookup per byte,
 * and the byte[] forms carry the running value from one byte to the next.
 */
package com.branoro.other.sncode.socket;

public class CRC8 {
	
	private static byte[] dscrc_table=new byte[256];
	
	/**
	 * One update step: the low bytes of data and previous CRC are XORed to choose the table entry,
	 * so compute(d) gives the same result as compute(d, 0).
	 */
	public static byte compute(int dataToCRC,int CRCValue)
	{
		int new_dataToCRC = dataToCRC & 0xFF;
		int new_CRCValue = CRCValue & 0xFF;
		int nInput;
		int nCRC;
		
		nInput = new_dataToCRC ^ new_CRCValue;
		nCRC = dscrc_table[nInput];
		
		return (byte) (nCRC & 0xFF);
	}
	
	public static byte compute(int dataToCRC)
	{
		int new_dataToCRC = dataToCRC & 0xFF;
		int nInput;
		int nCRC;
		
		nInput = new_dataToCRC;
		nCRC = dscrc_table[nInput];
		
		return (byte) (nCRC & 0xFF);
	}
	
	public static byte compute(byte[] dataToCRC)
	{
		return compute(dataToCRC, 0, dataToCRC.length);
	}
	
	public static byte compute(byte[] dataToCRC,int startPos,int length)
	{
		return compute(dataToCRC, startPos, length, 0);
	}
	
	public static byte compute(byte[] dataToCRC,int CRCValue)
	{
		return compute(dataToCRC, 0, dataToCRC.length, CRCValue);
	}
	
	public static byte compute(byte[] dataToCRC,int startPos,int length,int CRCValue)
	{
		int nCheckSum = CRCValue;
		int byPos;
		
		// Masking after the XOR keeps the index in 0..255 even though table entries are signed
		// bytes; an empty range returns the low byte of CRCValue.
		for(int i = 0; i < length; i++)
		{
			byPos = nCheckSum ^ dataToCRC[startPos+i];
			byPos &= 0xFF;
			nCheckSum = dscrc_table[byPos];
		}
		
		return (byte)(nCheckSum&0xFF);
	}
	
	private CRC8()
	{
	}
	static
	{
		int i,j;
		int crc;
		int c;
		
		// Each entry is built by eight one-bit shifts: tracing i = 1 through them gives 0x5E,
		// while index 0 stays 0.
		for(i=0;i<256;i++)
		{
			crc=0;
			c=i;
			
			for(j=0;j<8;j++)
			{
				if(((crc^c)&0x01) ==1)
				{
					crc=(crc^0x18)>>1|0x80;
					
				}
				else
				{
					crc=crc>>1;
					
				}
				c=c>>1;
			}
			dscrc_table[i]=(byte) crc;
		}
	}
}
