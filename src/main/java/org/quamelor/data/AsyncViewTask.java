/*
 * Downloads a bitmap off the main thread and shows it in an ImageView. doInBackground reads the
 * URL from the tag of the first view passed to execute(). onPostExecute writes to the view given
 * to the constructor.
 */
package org.quamelor.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 后台加载图片：地址取自 ImageView 的 tag，加载不到时保留占位图
 */
public class AsyncViewTask extends AsyncTask<ImageView, Void, Bitmap> {
	private ImageView view = null;

	public AsyncViewTask(ImageView view) {
		this.view = view;
	}

	@Override
	protected Bitmap doInBackground(ImageView... views) {
		try {
			// The tag must be a String, because a ClassCastException is not caught here. Only
			// IOException turns into a null result.
			InputStream is = new URL((String) views[0].getTag()).openStream();
			try {
				// decodeStream yields null for bytes it cannot decode, and onPostExecute treats
				// that exactly like a failed download.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// On null the view keeps whatever drawable it already had.
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
