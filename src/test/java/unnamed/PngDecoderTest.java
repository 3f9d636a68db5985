/*
 * Builds tiny indexed PNGs byte by byte (signature, IHDR, any extra chunks, one deflated IDAT and
 * IEND) and checks what PngDecoder keeps. The checks cover packed indices at depths 1 to 8,
 * palettes from PLTE and tRNS, refusal of unsupported or damaged files, agreement with ImageIO's
 * encoder, and SpriteSheet drawing into a FrameBuffer.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * PNGs made here, a few bytes each: PngDecoder keeps one palette index a pixel and the palettes
 * as ARGB, and refuses what it does not decode.
 */
public class PngDecoderTest
{
	static final byte[] SIGNATURE = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };

	static void chunk (DataOutputStream out, String type, byte[] data) throws IOException
	{
		out.writeInt (data.length);
		out.writeBytes (type);
		out.write (data);
		// the CRC is not checked
		out.writeInt (0);
	}

	// a w x 2 image of the given indices, packed at depth, with the palettes and extra chunks
	static byte[] png (int w, int depth, int colorType, int interlace, int[] indices, byte[][] chunks) throws IOException
	{
		ByteArrayOutputStream raw = new ByteArrayOutputStream ();
		// Bytes per row are rounded up: w 5 at depth 1 needs 1, at depth 8 needs 5.
		int rowBytes = (w * depth + 7) / 8;
		for (int y = 0; y < 2; y++)
		{
			byte[] row = new byte[rowBytes + 1];
			// Indices fill each byte from its high bits and must fit in depth bits: at depth 2, x
			// 5 lands in byte 1 + 10 / 8 = 2, shifted by 8 - 2 - 2 = 4.
			for (int x = 0; x < w; x++)
				row[1 + x * depth / 8] |= indices[y * w + x] << (8 - depth - x * depth % 8);
			raw.write (row);
		}
		Deflater deflater = new Deflater ();
		deflater.setInput (raw.toByteArray ());
		deflater.finish ();
		// A single deflate call writes into 256 bytes and is trimmed to the count it returns, so
		// the compressed rows must fit there.
		byte[] idat = new byte[256];
		idat = java.util.Arrays.copyOf (idat, deflater.deflate (idat));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
		DataOutputStream out = new DataOutputStream (bytes);
		out.write (SIGNATURE);
		// Only the low width byte is set, so w stays under 256.
		chunk (out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, 2, (byte) depth, (byte) colorType, 0, 0, (byte) interlace });
		for (int i = 0; i < chunks.length; i += 2)
			chunk (out, new String (chunks[i]), chunks[i + 1]);
		chunk (out, "IDAT", idat);
		chunk (out, "IEND", new byte[0]);
		return bytes.toByteArray ();
	}

	/**
	 * Two palettes with a text chunk between them, then a tRNS giving the second palette's entry 0
	 * alpha 0.
	 */
	static final byte[][] PALETTES = { "PLTE".getBytes (), new byte[] { 1, 2, 3, 4, 5, 6 }, "teXt".getBytes (), new byte[] { 9, 9 },
			"PLTE".getBytes (), new byte[] { 7, 8, 9, 10, 11, 12 }, "tRNS".getBytes (), new byte[] { 0 } };

	static PngDecoder decode (byte[] file)
	{
		PngDecoder png = new PngDecoder ();
		png.load (new ByteArrayInputStream (file), null);
		return png;
	}

	@Test
	public void decodesEachDepthAndThePalettes () throws Exception
	{
		int[] depths = { 1, 2, 4, 8 };
		for (int d = 0; d < depths.length; d++)
		{
			int[] indices = new int[10];
			// i 1 at depth 2 gives 10 % 4 = 2.
			for (int i = 0; i < indices.length; i++)
				indices[i] = (i * 7 + 3) % (1 << depths[d]);
			PngDecoder png = decode (png (5, depths[d], 3, 0, indices, PALETTES));
			assertEquals (5, png.getWidth ());
			for (int i = 0; i < indices.length; i++)
				assertEquals ("depth " + depths[d] + " pixel " + i, indices[i], png.getData ()[i]);
		}
		PngDecoder png = decode (png (5, 1, 3, 0, new int[10], PALETTES));
		assertEquals (2, png.paletteCount);
		assertEquals (0xff010203, png.palettes[0][0]);
		// Only entry 0 of the second palette takes the tRNS alpha; entry 1 stays opaque.
		assertEquals (0x00070809, png.palettes[1][0]);
		assertEquals (0xff0a0b0c, png.palettes[1][1]);
	}

	@Test
	public void refusesWhatItDoesNotDecode () throws Exception
	{
		byte[][] files = { png (5, 8, 2, 0, new int[10], PALETTES), png (5, 8, 3, 1, new int[10], PALETTES),
				png (5, 8, 3, 0, new int[10], PALETTES), png (5, 8, 3, 0, new int[10], PALETTES), png (5, 8, 3, 0, new int[10], PALETTES) };
		files[2][1] = 'Q';
		// Cut at 40 bytes, inside the type of the first PLTE chunk.
		files[3] = java.util.Arrays.copyOf (files[3], 40);
		// the zlib header of the IDAT data, which starts at byte 104
		files[4][105]++;
		for (int i = 0; i < files.length; i++)
		{
			PngDecoder png = new PngDecoder ();
			assertFalse ("file " + i, png.load (new ByteArrayInputStream (files[i]), null));
			assertEquals (0, png.getWidth ());
			assertNull (png.getData ());
		}
		try
		{
			// Three arbitrary bytes asked to yield 10 are expected to throw IOException.
			Decompressor.decompress (new byte[] { 1, 2, 3 }, 10);
			fail ();
		}
		catch (IOException e)
		{
		}
	}

	@Test
	public void decodesWhatAnEncoderWrites () throws Exception
	{
		// a noisy gradient: the encoder filters its rows and splits the data over several IDAT chunks
		BufferedImage image = new BufferedImage (300, 300, BufferedImage.TYPE_BYTE_INDEXED);
		Random random = new Random (1);
		for (int i = 0; i < 300 * 300; i++)
			image.getRaster ().setSample (i % 300, i / 300, 0, (i % 300 + i / 300 + random.nextInt (64)) & 0xff);
		ByteArrayOutputStream file = new ByteArrayOutputStream ();
		ImageIO.write (image, "png", file);
		// More than two parts after splitting on IDAT means at least two IDAT chunks.
		assertTrue (new String (file.toByteArray (), "ISO-8859-1").split ("IDAT").length > 2);
		PngDecoder png = decode (file.toByteArray ());
		for (int i = 0; i < 300 * 300; i++)
			assertEquals ("pixel " + i, (byte) image.getRaster ().getSample (i % 300, i / 300, 0), png.getData ()[i]);
	}

	@Test
	public void sheetDrawsFramesMirroredAndSkipsTransparentPixels () throws Exception
	{
		// two 2x2 frames side by side
		SpriteSheet sheet = new SpriteSheet (decode (png (4, 8, 3, 0, new int[] { 0, 1, 0, 0, 1, 1, 1, 1 }, PALETTES)), 2, 1);
		FrameBuffer f = new FrameBuffer (3, 2);
		// Frame 0 is indices 0 1 over 1 1; drawn mirrored at column 1 with the first palette, its
		// row 0 reads 040506 then 010203.
		sheet.draw (f, 0, 1, 0, 1, 0);
		assertArrayEquals (new int[] { 0, 0xff040506, 0xff010203, 0, 0xff040506, 0xff040506 }, f.pixels);
		// Frame 1 is 0 0 over 1 1 with the second palette, whose entry 0 is transparent, so row 0
		// is kept and columns 0 and 1 of row 1 turn 0a0b0c.
		sheet.draw (f, 1, 0, 0, 0, 1);
		assertArrayEquals (new int[] { 0, 0xff040506, 0xff010203, 0xff0a0b0c, 0xff0a0b0c, 0xff040506 }, f.pixels);
	}
}
