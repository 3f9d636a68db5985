/*
 * Inflates zlib data into an array of exactly size bytes, looping because one inflate call may
 * return fewer bytes; stream errors and data that runs out early both become IOException.
 */
package unnamed;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates zlib streams.
 */
public class Decompressor
{
	public static byte[] decompress (byte[] zlibData, int size) throws IOException
	{
		Inflater inflater = new Inflater ();
		inflater.setInput (zlibData);
		byte[] result = new byte[size];
		try
		{
			int n = 0;
			while (n < size)
			{
				int count = inflater.inflate (result, n, size - n);
				// a zero count while the inflater is finished, waiting for input or for a
				// dictionary means no more bytes can come, so the loop would otherwise spin
				// forever.
				if (count == 0 && (inflater.finished () || inflater.needsInput () || inflater.needsDictionary ()))
					throw new IOException ("zlib data ends after " + n + " of " + size + " bytes");
				n += count;
			}
		}
		catch (DataFormatException e)
		{
			throw new IOException (e.getMessage ());
		}
		finally
		{
			inflater.end ();
		}
		return result;
	}
}
