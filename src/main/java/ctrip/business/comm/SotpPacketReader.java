/*
 * Reads SOTP frames from a blocking stream. readBodyLength consumes a fixed 8-byte length field
 * and decodes it; readFully then reads exactly that many body bytes. Both loop over partial reads
 * and turn stream failures and early end of stream into SOTPException with codes 10001 to 10003.
 */
package ctrip.business.comm;

import ctrip.business.handle.SerializeReader;

import java.io.InputStream;
import java.util.Arrays;

public class SotpPacketReader {
	/**
	 * needLength is the exact byte count to return. Once needLength exceeds maxSize, maxSize caps
	 * each single read call.
	 */
	public static byte[] readFully(InputStream inputStream, int needLength,int maxSize) throws Exception{
		if (needLength < 0) {
			throw new SOTPException(10002,"READ BODY LENGTH FAIL:needLength="+needLength);
		}
		int totalLength = 0;
		int readByteSize;
		byte[] body;
		if(needLength > maxSize) {
			// 通过循环从inputStream 把Max个字节为单位分段读取内容到buff字节数组中//
			body = new byte[0];
			int readCount =0;//已经成功读取的字节的个数
			while (readCount < needLength) {
				// For needLength 10,000 and maxSize 4,096, the steps are at most 4,096, 4,096 and
				// 1,808, and each is shorter if read returns fewer bytes.
				int step = Math.min(maxSize, needLength - readCount);
				if (readCount + step > body.length) {
					// The buffer at least doubles but never passes needLength. In the case above
					// it grows to 4,096, then 8,192, then 10,000 instead of 16,384.
					long grown = Math.max((long) body.length * 2, (long) readCount + step);
					body = Arrays.copyOf(body, (int) Math.min(grown, (long) needLength));
				}
				try {
					readByteSize = inputStream.read(body, readCount, step);
				} catch (Exception ex) {
					throw new SOTPException(10003,"read body exception:"+ex.getMessage(),ex);
				}
				if(readByteSize==-1){
					throw new SOTPException(10003,"read body exception:EOF needLength="+needLength+",totalLength="+totalLength);
				} else {
					readCount = readCount + readByteSize;
					totalLength+=readByteSize;
				}
			}
		} else {
			body = new byte[needLength];
			try {
				// In this branch an early end of stream just stops the loop, and the length check
				// below reports the shortfall.
				while (totalLength < needLength && (readByteSize = inputStream.read(body, totalLength, needLength - totalLength)) != -1) {
					totalLength += readByteSize;
				}
			} catch (Exception ex) {
				throw new SOTPException(10003,"read body exception:"+ex.getMessage(),ex);
			}
		}
		if(totalLength != needLength){
			throw new RuntimeException("totalLength!=needLength : needLength="+needLength+",totalLength="+totalLength);
		}
		return  body;
	}
	
	public static int readBodyLength(InputStream inputStream)
			throws Exception {
		byte[] bodyLengthBuff = new byte[8];//包体长度占8个字节

		int bodyLengthReadBuffOffset = 0;
		int readByteSize = 0;

		int bodyLengthBuffLength = bodyLengthBuff.length;

		while(bodyLengthReadBuffOffset < bodyLengthBuffLength)
		{

			int readBodyStep = bodyLengthBuffLength - bodyLengthReadBuffOffset;
			try {
				readByteSize = inputStream.read(  bodyLengthBuff, bodyLengthReadBuffOffset  , readBodyStep);
			}catch (Exception ex){
				throw new SOTPException(10003,"read length exception:"+ex.getMessage(),ex);
			}
			if(readByteSize == -1)
			{
				// A -1 from read replaces the offset, so end of stream at any point in the field
				// gives code 10001 rather than the short-read code 10002.
				bodyLengthReadBuffOffset = readByteSize;
				break;
			}
			bodyLengthReadBuffOffset += readByteSize;

		}
		if(bodyLengthReadBuffOffset == -1)
		{
			throw new SOTPException(10001,"length -1 EOF");
		}
		if(bodyLengthReadBuffOffset != bodyLengthBuffLength)
		{
			throw new SOTPException(10002,"READ BODY LENGTH FAIL:"+ "readByteSize=" + bodyLengthReadBuffOffset+","+"should be " + bodyLengthBuffLength);
		}

		int bodyLength;
		try{
			// SerializeReader decodes the eight bytes. A decoding failure and a negative result
			// are both reported as 10002.
			bodyLength = new SerializeReader(bodyLengthBuff).readInt(bodyLengthBuff.length);
		}catch(Exception ex){
			throw new SOTPException(10002,"READ BODY LENGTH FAIL:"+ex.getMessage());
		}
		if (bodyLength < 0) {
			throw new SOTPException(10002,"READ BODY LENGTH FAIL:bodyLength="+bodyLength);
		}
		return bodyLength;
	}
}
