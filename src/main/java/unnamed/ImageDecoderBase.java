package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one image from a stream: load(InputStream, Object) hands the subclass's load(Object) the
 * byte readers below. A stream that ends early fails the load.
 */
public abstract class ImageDecoderBase
{
	private InputStream in;

	public boolean load (InputStream stream, Object obj)
	{
		in = stream;
		try
		{
			return load (obj);
		}
		catch (RuntimeException e)
		{
			destroy ();
			close ();
			return false;
		}
	}

	protected abstract boolean load (Object obj);

	public abstract void destroy ();

	protected byte readByte ()
	{
		int b;
		try
		{
			b = in.read ();
		}
		catch (IOException e)
		{
			b = -1;
		}
		if (b < 0)
			throw new RuntimeException ("image data ends early");
		return (byte) b;
	}

	protected void readFully (byte[] b, int n)
	{
		for (int i = 0; i < n; i++)
			b[i] = readByte ();
	}

	// big-endian
	protected int readInt ()
	{
		return (readByte () & 0xff) << 24 | (readByte () & 0xff) << 16 | (readByte () & 0xff) << 8 | readByte () & 0xff;
	}

	// four bytes, the first one lowest
	protected int readChunkType ()
	{
		return readByte () & 0xff | (readByte () & 0xff) << 8 | (readByte () & 0xff) << 16 | (readByte () & 0xff) << 24;
	}

	// whence 2 skips n bytes from the current position
	protected void seek (int whence, int n)
	{
		for (int i = 0; i < n; i++)
			readByte ();
	}

	protected void close ()
	{
		try
		{
			in.close ();
		}
		catch (IOException e)
		{
		}
	}
}
