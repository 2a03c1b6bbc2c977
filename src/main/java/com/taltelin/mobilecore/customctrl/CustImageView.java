package com.taltelin.mobilecore.customctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.fields.AppUtils;
import app.ui3.ViewUpdateTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * An image loaded from a source: a local file first, then each URL in turn. A progress bar shows
 * while it loads; the placeholder is shown when nothing loads. The result is put on screen by
 * ViewUpdateTask kind 0, which also resets loadState.
 */
public class CustImageView extends FrameLayout {
	public ImageView imageView;
	public ProgressBar progressBar;
	public int placeholderResId;
	/** 0 idle, 1 loading. */
	public int loadState = 0;
	public Activity activity;
	public String imageId;
	public String localPath;
	public ArrayList urls = new ArrayList();

	public CustImageView(Context context) {
		super(context);
		createViews(context);
	}

	public CustImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createViews(context);
	}

	public final void createViews(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	/** Sets where the image comes from; getImagesFromSrc() loads it. */
	public void setImageSource(Activity activity, int placeholderResId, String localPath, ArrayList urls) {
		this.activity = activity;
		this.placeholderResId = placeholderResId;
		this.localPath = localPath;
		this.urls = urls != null ? urls : new ArrayList();
	}

	/** Sets the source under an id; updateImage() loads it. */
	public void loadImage(Context context, String id, String localPath, ArrayList urls) {
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		imageId = id;
		this.localPath = localPath;
		this.urls = urls != null ? urls : new ArrayList();
	}

	public void getImagesFromSrc() {
		updateImage(true, false);
	}

	/**
	 * Loads the image off the main thread. A load already running is left alone unless forced.
	 */
	public void updateImage(boolean showProgress, boolean force) {
		if (loadState == 1 && !force) {
			return;
		}
		loadState = 1;
		if (showProgress) {
			imageView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		final String path = localPath;
		final ArrayList sources = new ArrayList(urls);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (path != null && new java.io.File(path).exists()) {
					bitmap = BitmapFactory.decodeFile(path);
				}
				for (int i = 0; bitmap == null && i < sources.size(); i++) {
					bitmap = download((String) sources.get(i));
				}
				AppUtils.runOnUiThread(new ViewUpdateTask(CustImageView.this, bitmap, 0), activity);
			}
		}).start();
	}

	public static Bitmap download(String url) {
		InputStream stream = null;
		try {
			stream = new URL(url).openStream();
			return BitmapFactory.decodeStream(stream);
		} catch (Exception e) {
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
