/*
 * Turns a binarized image into a ZXing QR Code result. The Hashtable overload picks one of two
 * paths. Without the PURE_BARCODE hint, Detector finds and samples the code. With it,
 * extractPureBits reads an upright, unrotated code straight from the pixels. Both paths feed the
 * one shared Decoder, and its text, raw bytes, corner points and optional metadata are wrapped
 * into a Result.
 */
package ctrip.android.qrcode.decoding;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.Detector;

import java.util.Hashtable;
import java.util.Map;

public class QRCodeReader
  implements Reader
{
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  private final Decoder decoder = new Decoder();

  /**
   * Treats the image as holding only the code, upright and unskewed, and samples one pixel near
   * the centre of each module into a dimension-by-dimension matrix.
   */
  public static BitMatrix extractPureBits(BitMatrix image)
    throws NotFoundException
  {
    int height = image.getHeight();
    int width = image.getWidth();
    int minDimension = Math.min(height, width);
    int[] topLeftOnBit = image.getTopLeftOnBit();
    // The first black pixel is taken as the code's top-left corner, so a blank image fails here.
    if (topLeftOnBit == null)
      throw NotFoundException.getNotFoundInstance();
    int x = topLeftOnBit[0];
    int nudge = 1;
    int y = topLeftOnBit[1];
    // walk the diagonal of the top-left finder pattern to measure the module size
    for (; (x < minDimension) && (y < minDimension) && (image.get(x, y)); ++y)
      ++x;
    // Reaching an edge means the diagonal run of black never ended, so no finder pattern bound was
    // found.
    if ((x == minDimension) || (y == minDimension))
      throw NotFoundException.getNotFoundInstance();
    // The diagonal run length gives the module size: starting at (10,10) with the first white at
    // (14,14) gives 4.
    int moduleSize = x - topLeftOnBit[0];
    if (moduleSize == 0)
      throw NotFoundException.getNotFoundInstance();
    int right;
    // Scans row y leftward from the right edge to the last black pixel, which is taken as the
    // code's right border.
    for (right = width - 1; (right > x) && (!image.get(right, y)); --right);
    if (right <= x)
      throw NotFoundException.getNotFoundInstance();
    // x already sits one module in, so this width covers dimension-1 modules: left edge 10, size 4
    // and 21 modules give right 93, x 14 and width 80, so 20 plus 1 gives 21.
    int matrixWidth = right + 1 - x;
    if (matrixWidth % moduleSize != 0)
      throw NotFoundException.getNotFoundInstance();
    int dimensionMinusOne = matrixWidth / moduleSize;
    int dimension = dimensionMinusOne + 1;
    // The nudge moves sampling toward module centres: with size 4, left becomes 12, inside the
    // first module's pixels 10 to 13.
    if (moduleSize != 1)
      nudge = moduleSize >> 1;
    int left = x - nudge;
    int top = y - nudge;
    int extent = dimensionMinusOne * moduleSize;
    // Rejects the image when the last sampled column or row would fall outside it.
    if ((left + extent >= width) || (extent + top >= height))
      throw NotFoundException.getNotFoundInstance();
    BitMatrix bits = new BitMatrix(dimension);
    for (int row = 0; row < dimension; ++row)
    {
      int rowOffset = row * moduleSize + top;
      int column = 0;
      while (column < dimension)
      {
        if (image.get(column * moduleSize + left, rowOffset))
          bits.set(column, row);
        ++column;
      }
    }
    return bits;
  }

  public Result decode(BinaryBitmap bitmap)
    throws NotFoundException, ChecksumException, FormatException
  {
    return null;
  }

  protected Decoder getDecoder()
  {
    return this.decoder;
  }

  public Result decode(BinaryBitmap bitmap, Map<DecodeHintType, ?> hints)
    throws NotFoundException, ChecksumException, FormatException
  {
    return null;
  }

  public Result decode(BinaryBitmap bitmap, Hashtable hints)
    throws NotFoundException, ChecksumException, FormatException
  {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Without the hint, Detector locates the finder patterns and returns sampled bits plus their
    // points; the pure path has no points to report.
    if ((hints == null) || (!(hints.containsKey(DecodeHintType.PURE_BARCODE))))
    {
      DetectorResult detectorResult = new Detector(bitmap.getBlackMatrix()).detect(hints);
      decoderResult = this.decoder.decode(detectorResult.getBits(), hints);
      points = detectorResult.getPoints();
    }
    else
    {
      decoderResult = this.decoder.decode(extractPureBits(bitmap.getBlackMatrix()), hints);
      points = NO_POINTS;
    }
    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
    // Metadata is attached only when the decoder supplied it.
    if (decoderResult.getByteSegments() != null)
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, decoderResult.getByteSegments());
    if (decoderResult.getECLevel() != null)
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel().toString());
    return result;
  }

  public void reset()
  {
  }
}
