/*
 * Shows a BitmapImage stretched to fill the whole view, ignoring its aspect ratio. setImage only
 * stores the reference and requests no redraw. Each onDraw builds a temporary RGB_565 bitmap from
 * the image's pixel array, draws it and hands it to BitmapRecycler, so no bitmap is kept between
 * frames. A failure while building or drawing is printed, and that frame shows no image.
 */
package hu.miraria.guideathand.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.utils.BitmapRecycler;

public class ManagedImageView extends View {

	private BitmapImage image;
	private Paint paint = new Paint();

	public ManagedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}
	
	public final void setImage(BitmapImage image) {
		this.image = image;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(image == null) return;
		try {
			Bitmap b = Bitmap.createBitmap(image.getPixels(), image.getWidth(), image.getHeight(), Bitmap.Config.RGB_565);
			Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
			Rect dst = new Rect(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(b, src, dst, paint);
			BitmapRecycler.recycle(b);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}
}
