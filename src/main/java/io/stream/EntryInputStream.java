package io.stream;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.exception.ZipException;

/**
 * An input stream that reads the current zip entry and passes the read bytes on to the entry's CRC check.
 */
public class EntryInputStream extends InputStream {

  private ZipEntryStream source;

  public EntryInputStream(ZipEntryStream source) {
    this.source = source;
  }

  /**
   * Closes this input stream and, unless skipped, checks the CRC value of the read data.
   * @param skipCRCCheck use this value to skip crc check
   */
  public void closeStream(boolean skipCRCCheck) throws IOException {
    try{
      source.close();
      // The source is closed before the CRC check; a ZipException from either step is rethrown as
      // an IOException carrying only its message.
      if (!skipCRCCheck && source.getCrcChecker() != null) {
        source.getCrcChecker().checkCrc();
      }
    } catch (ZipException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Returns the number of bytes that can be read from this input stream
   */
  @Override
  public int available() throws IOException {
    return source.available();
  }

  @Override
  public void close() throws IOException {
    closeStream(false);
  }

  @Override
  public int read() throws IOException {
    int readByte = source.read();
    if (readByte != -1 && source.getCrcChecker() != null) {
      source.getCrcChecker().updateCrc(readByte);
    }
    return readByte;
  }

  /**
   * Skips the number of bytes specified
   *
   * @param n number of bytes to skip
   * @return number of bytes skipped
   */
  @Override
  public long skip(long n) throws IOException {
    return source.skip(n);
  }

  @Override
  public int read(byte[] buf) throws IOException {
    // Goes through the three-argument read so CRC tracking happens in one place.
    return read(buf, 0 , buf.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // Only a positive count feeds the CRC: -1 at end of entry and 0 leave it unchanged, and with
    // no checker nothing is tracked.
    int readLen = source.read(b, off, len);
    if (readLen > 0 && source.getCrcChecker() != null) {
      source.getCrcChecker().updateCrcBytes(b, off, readLen);
    }

    return readLen;
  }
}
