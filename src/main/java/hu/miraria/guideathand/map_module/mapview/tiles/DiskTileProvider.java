/*
 * Loads map tiles from PNG files laid out as dir/zoom/x/y.png, keeping each file's raw bytes in a
 * ByteArrayCache keyed by "x_y_zoom" so that later requests decode from memory instead of reading
 * the disk. getTile draws the decoded image into a new 256x256 RGB_565 bitmap and passes the
 * decoded image to BitmapRecycler.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;

import hu.miraria.guideathand.utils.BitmapRecycler;

public class DiskTileProvider
{
	protected ByteArrayCache cache = new ByteArrayCache();

	private String cacheDir;
	protected Paint paint;

	public DiskTileProvider(String dir)
	{
		cacheDir = dir;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void onRelease()
	{
	}

	public final void clearCache()
	{
		cache.clear();
	}

	public int getMaxZoom()
	{
		return 3;
	}

	public int getTileCountX(int zoom)
	{
		return 0x7fffff;
	}

	public int getTileCountY(int zoom)
	{
		return 0x7fffff;
	}

	private Bitmap loadBitmap(long x, long y, int zoom)
	{
		// For example, x=3, y=5, zoom=2 gives the key "3_5_2" and the path dir/2/3/5.png.
		String key = x + "_" + y + "_" + zoom;
		byte[] data = cache.get(key);
		if (data != null)
		{
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} else
		{
			String path = cacheDir + "/" + zoom + "/" + x + "/" + y + ".png";
			File f = new File(path);
			if (f.exists())
			{
				// The buffer is sized from the file length and filled with a single read call.
				data = new byte[(int) f.length()];
				try
				{
					FileInputStream fis = new FileInputStream(f);
					fis.read(data);
					fis.close();
					// Bytes are cached only after the read succeeds, so a failed read is retried
					// on the next request.
					cache.put(key, data);
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// Reached when the file is missing or reading it throws.
		return null;
	}

	public Bitmap getTile(long tileX, long tileY, int zoom)
	{
		// The target bitmap has no alpha channel, and the image is drawn unscaled at 0,0, so
		// anything beyond 256 pixels is cut off.
		Bitmap b = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		Bitmap bitmap = loadBitmap(tileX, tileY, zoom);
		if (bitmap == null)
		{
			return null;
		}
		c.drawBitmap(bitmap, 0, 0, paint);
		BitmapRecycler.recycle(bitmap);
		return b;
	}

	@Override
	protected void finalize() throws Throwable
	{
		// Calls the onRelease hook, which is empty here.
		onRelease();
		super.finalize();
	}
}
