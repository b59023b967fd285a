/*
 * Output stream that updates an inherited checksum and byte count before handing the data on to
 * its parent stream.
 */
package io.stream;

import digest.DigestCalculator;

import java.io.IOException;
import java.io.OutputStream;

public class ChecksumOutputStream extends CheckedFilterOutputStream {

    public ChecksumOutputStream(OutputStream out) {
        this(out, null);
    }

    public ChecksumOutputStream(OutputStream out, DigestCalculator digestCalculator) {
        super(out, digestCalculator);
    }

    /**
     * Both shorter writes funnel into the ranged write, so each byte is counted and checksummed in
     * one place.
     */
    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int offset, int len) throws IOException {
        // Updated before writing, so a failing write still leaves them advanced.
        crc.update(b, offset, len);
        addBytesWritten(len);
        super.write(b, offset, len);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }
}
