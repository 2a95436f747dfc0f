/*
 * Draws the view's drawable as a disc, centre-cropped into the padded content area. onDraw gets a
 * bitmap through toBitmap, scales and places it with a shader matrix so the disc is fully covered,
 * and fills a circle with that shader.
 */
package differenz.nearjobs.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image clipped to a circle filling the view (centre-cropped).
 */
public class RoundedImageView extends ImageView {

	/**
	 * Anti-aliasing smooths the circle's edge and bitmap filtering smooths the scaled image; the
	 * paint and the matrix are reused on every draw, and only the shader is replaced.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0)
			return;
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null)
			return;

		float size = Math.min(w, h);
		// The larger ratio makes the bitmap's shorter side match the disc's diameter, so no part
		// of the circle is left empty; for content of 100 by 100 and a bitmap of 200 by 100, scale
		// is max(0.5, 1.0) = 1.0 and the bitmap's left and right ends fall outside the circle.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		// Moves the scaled bitmap so its centre sits on (cx, cy), cropping equally from both
		// sides.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, paint);
	}

	/** The drawable's bitmap, or the drawable drawn into a bitmap of its size (or the view's). */
	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		// A drawable with no intrinsic size (zero or less, e.g. a ColorDrawable) is rendered at
		// the content size instead.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds are saved and restored so the drawable keeps the bounds the ImageView gave it
		// after being drawn at 0, 0, bw, bh.
		Rect old = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}
}
