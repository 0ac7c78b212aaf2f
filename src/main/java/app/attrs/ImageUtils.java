/*
 * Converts libGDX Pixmaps into Android Bitmaps and makes downscaled, optionally rotated JPEG
 * copies of image files. toBitmap repacks the pixel ints. resizeImageFile decodes, scales, rotates
 * and writes the image, then returns the final bitmap.
 */
package app.attrs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.OutputStream;

public abstract class ImageUtils {

	public static Bitmap toBitmap(Pixmap pixmap)
	{
		int[] array = new int[pixmap.getWidth()*pixmap.getHeight()];
		pixmap.getPixels().asIntBuffer().get(array);
		/* Switch RGBA to ARGB */
		for(int i = 0; i<array.length; i++){
			// Moves the low byte to the top and shifts the rest down unsigned, so 0x11223344
			// becomes 0x44112233, the channel order ARGB_8888 expects.
			array[i] = (array[i] & 0xFF)<<24 | array[i]>>>8;
		}
		return Bitmap.createBitmap(array, pixmap.getWidth(),pixmap.getHeight(), Bitmap.Config.ARGB_8888);
	}





	public static Bitmap resizeImageFile(FileHandle input, FileHandle outputFile, int maxSize, int rotate) {


		Bitmap bitmap = BitmapFactory.decodeFile(input.file().getAbsolutePath());

		int width, height;
		// The longer side becomes maxSize and the other keeps the ratio by integer division; for
		// example, 3000x4000 at maxSize 1000 gives 750x1000.
		if (bitmap.getHeight() > bitmap.getWidth()) {
			width = (bitmap.getWidth() * maxSize / bitmap.getHeight());
			height = maxSize;
		}
		else {
			width = maxSize;
			height = (bitmap.getHeight() * maxSize / bitmap.getWidth());
		}
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

		if (rotate != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			// Rotation runs after scaling, so a 90 or 270 degree turn swaps the scaled dimensions;
			// this rotated bitmap is what gets written and returned.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix,true);
		}



		OutputStream fos = outputFile.write(true);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} finally {
			// Runs even when compress throws, so the stream is always closed.
			StreamUtils.closeQuietly(fos);
		}
		return bitmap;
	}
}
