/*
 * Handler that redraws a TileSetView on the thread it runs on; only messages with what == 1 cause
 * invalidate, and all others are ignored.
 */
package hu.miraria.guideathand.map_module.mapview.tiles;

import android.os.Handler;
import android.os.Message;

final class InvalidateHandler
		extends Handler
{
	final TileSetView view;

	InvalidateHandler(TileSetView view)
	{
		this.view = view;
	}

	@Override
	public final void handleMessage(Message message)
	{
		if (message.what == 1)
		{
			view.invalidate();
		}
	}
}
