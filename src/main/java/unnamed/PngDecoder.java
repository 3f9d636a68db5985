package unnamed;

import java.io.IOException;

/**
 * Decodes only paletted, non-interlaced PNGs of depth 8 or less into one palette index per byte in
 * pixelData, with the palettes kept as ARGB values.
 */
public class PngDecoder extends ImageDecoderBase {
  // PNG file signature.
  private static final byte PNG_SIGNATURE[] = {
    (byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47,
    (byte)0x0D, (byte)0x0A, (byte)0x1A, (byte)0x0A
  };

  // Four-character PNG chunk types, as returned by readChunkType().
  private static final int TYPE_IHDR = 1380206665;
  private static final int TYPE_PLTE = 1163152464;
  private static final int TYPE_TRNS = 1397641844;
  private static final int TYPE_IDAT = 1413563465;
  private static final int TYPE_IEND = 1145980233;
  
  int width;
  int height;
  int paletteCount;
  int paletteCapacity;
  int paletteEntries;
  
  int paletteSize;
  
  /**
   * the palettes, one per PLTE chunk, as ARGB values.
   */
  int[][] palettes = null;
  
  byte[] pixelData = null;

  // Constructor.

  public PngDecoder() {
    pixelData = null;
    palettes = null;
    destroy();
  }

  public void destroy() {
    width = 0;
    height = 0;
    pixelData = null;
    if (palettes != null)
    {
      // Only the first paletteCount slots are cleared; spare capacity slots are already null.
      for (int i = paletteCount - 1; i >= 0; --i)
      {
        palettes[i] = null;
      }
      palettes = null;
    }
    paletteCount = 0;
    paletteCapacity = 0;
    paletteEntries = 0;
    paletteSize = 0;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int[] getFirstPalette() {
    return palettes[0];
  }
  

  public byte[] getData() {
	    return pixelData;
	  }
  
  /**
   * obj must be null or an Integer. A failed read resets every field, and the stream is closed
   * either way.
   */
  protected boolean load(Object obj) {
	    int type = 0;
	    if (obj != null) {
	      type = ((Integer)obj).intValue();
	    }

	    boolean success = readChunks(type);
	    if (!success) {
	      destroy();
	    }

	    super.close();

	    return success;
	  }

  // Private instance methods.

  private boolean readChunks(int type) {
    destroy();

    byte signature[] = new byte[PNG_SIGNATURE.length];
      readFully(signature, PNG_SIGNATURE.length);
      if (!new String(signature).equals(new String(PNG_SIGNATURE))) {
        return false;
      }

    byte bitDepth = 0;
    // The IDAT chunks hold one zlib stream between them: joined here, inflated after IEND.
    byte[] compressed = new byte[0];
    int chunkType;
    // Chunks are read until IEND; each chunk's CRC is consumed but not checked.
    do {
        int chunkLength = readInt();
        chunkType = readChunkType();
        switch (chunkType) {
          case TYPE_PLTE:
            // every further palette must have as many entries as the first one
            if (paletteCount == 0) {
              // Three bytes per entry, so a 48-byte PLTE gives 16 entries.
              paletteSize = chunkLength / 3;
            } else if (paletteSize != chunkLength / 3) {
              return false;
            }
            // Grows the palette list two slots at a time.
            if (paletteCapacity <= paletteCount) {
              paletteCapacity += 2;
              int[][] grown = new int[paletteCapacity][];
              for (int i = paletteCount - 1; i >= 0; --i) {
                grown[i] = palettes[i];
                palettes[i] = null;
              }
              palettes = grown;
            }
            palettes[paletteCount] = new int[paletteSize];
            for (int i = 0; i < paletteSize; i++)
            {
              // Starts fully opaque; a later tRNS chunk can lower the alpha.
              palettes[paletteCount][i] = 0xff000000;
              palettes[paletteCount][i] |= (readByte() & 0x00ff) << 16;
              palettes[paletteCount][i] |= (readByte() & 0x00ff) << 8;
              palettes[paletteCount][i] |= readByte() & 0x00ff;
            }
            paletteCount++;
            break;

          case TYPE_IHDR:
            width = readInt();
            height = readInt();
            bitDepth = readByte();
            byte colorType = readByte();
            byte compression = readByte();
            byte filtering = readByte();
            byte interlacing = readByte();
            if (bitDepth > 8 || colorType != 3 || compression != 0 || filtering != 0 || interlacing != 0)
            {
              return false;
            }
        
            break;
            
          case TYPE_TRNS:
            // alpha values for the entries of the last palette
            if (paletteCount <= 0 || chunkLength > paletteSize) {
              return false;
            }
            for (int i = 0; i < chunkLength; i++)
            {
              // The alpha byte was 0xff, so the AND replaces it with the tRNS value and keeps RGB.
              palettes[paletteCount - 1][i] &= (readByte() & 0xff) << 24 | 0xffffff;
            }
            break;

          case TYPE_IDAT:
            byte[] joined = new byte[compressed.length + chunkLength];
            System.arraycopy(compressed, 0, joined, 0, compressed.length);
            for (int i = compressed.length; i < joined.length; i++)
              joined[i] = readByte();
            compressed = joined;
            break;

          default:
            // Other chunk bodies are passed over so the CRC read below stays aligned.
            seek(2, chunkLength);
            break;
        }

        // chunk CRC
        readInt();
    } while (chunkType != TYPE_IEND);
    return readCompressedData(compressed, bitDepth);
  }
  
  private boolean readCompressedData(byte[] input, byte bitDepth) {
	  // Rows are whole bytes plus a filter byte: width 10 at depth 4 needs 40 bits = 5 bytes, plus
	  // 1 = 6, times a height of 8 = 48.
	  int decompressedSize = width * bitDepth >> 3;
	  if (width * bitDepth % 8 > 0) ++decompressedSize;
	  ++decompressedSize; // add "predict" prefix
	  
	  decompressedSize *= height;// now decompressedSize is the real raw decompressed data size
		
	  byte[] result = null;

	  	try
      	{
	  		result = Decompressor.decompress(input, decompressedSize);
      	}
      	catch (IOException e)
      	{
      		// A stream that fails to inflate fails the load.
      		e.printStackTrace();
      		return false;
      	}
	  
	  
	  //process the stream, unpack pixel
	  
	  unpackPixels(result, bitDepth);
	  return true;
}
  
  /**
   * The filter named by the leading byte of each row is reversed, and each source byte is spread
   * into one byte per pixel.
   */
  private void unpackPixels(byte[] inflated, byte bitDepth)
  {
	    int bytePerRowWithoutPredict = width * bitDepth >> 3;
	    if (width * bitDepth % 8 > 0) ++bytePerRowWithoutPredict;
	    
	    int bytePerRow = bytePerRowWithoutPredict + 1;
	    byte[] row = new byte[bytePerRow];
	    int offset = 0;
	    
	    pixelData = new byte[width * height];
	    // Pixels per byte, e.g. 2 at depth 4 or 8 at depth 1.
	    int pixelsPerByte = 8 / bitDepth;
	    
	    //generate mask
	    byte mask = 0;
	    // Builds bitDepth low one-bits, e.g. 0x03 at depth 2.
	    for (int i = 0; i < bitDepth; ++i)
	    {
	    	mask = (byte)(mask << 1 | 1);
	    }
	    
	    for (int line = 0; line < height; ++line)
	    {
	      // Reverses the row's filter in place, byte by byte; the row above is already reversed.
	      int filter = inflated[offset];
	      for (int i = 1; i < bytePerRow; ++i)
	      {
	        int a = i > 1 ? inflated[offset + i - 1] & 0xff : 0;
	        int b = line > 0 ? inflated[offset + i - bytePerRow] & 0xff : 0;
	        int c = i > 1 && line > 0 ? inflated[offset + i - 1 - bytePerRow] & 0xff : 0;
	        int pa = Math.abs(b - c), pb = Math.abs(a - c), pc = Math.abs(a + b - 2 * c);
	        int paeth = pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
	        inflated[offset + i] += filter == 1 ? a : filter == 2 ? b : filter == 3 ? (a + b) >> 1 : filter == 4 ? paeth : 0;
	      }
	      switch (bitDepth)
	      {
	        case 8:
	        	System.arraycopy(inflated, offset + 1, pixelData, width * line, width);
	          break;
	        case 1:
	        case 2:
	        case 4:
	          System.arraycopy(inflated, offset, row, 0, bytePerRow);
	          for (int i = 0; i < width; i+=pixelsPerByte)
	          {
                byte packed = row[1 + i / pixelsPerByte];
                int len = width - i;
                if (len >= pixelsPerByte)
                {
                  len = pixelsPerByte;
                }
                else
                {
                  // Last partial byte: at width 5 and depth 2, i=4 gives len 1 and a shift of 6,
                  // bringing the leftmost pixel to the low bits.
                  packed >>= (pixelsPerByte - len) * bitDepth;
                }
	        	  // Fills right to left, since the low bits hold the rightmost pixel; the mask
	        	  // drops the sign bits that the shifts bring in.
	        	  for (int j = len - 1; j >= 0; --j)
	        	  {
	        		  pixelData[i + j + width * line] = (byte)(packed & mask);
	        		  packed >>= bitDepth;
	        	  }
	          }
	          break;
	        default:
	          break;
	      }
	      offset += bytePerRow;
	    }
	  }
}
