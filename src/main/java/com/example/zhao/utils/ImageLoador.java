/*
 * Adds a loading spinner to the shared image loader by animating the target view itself, from the
 * started callback until the completed or failed one.
 */
package com.example.zhao.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.example.zhao.config.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class ImageLoador {
	/**
	 * Shows the image at url in view; the view turns while the image loads.
	 */
	public static void displayWithRotation(String url, ImageView view) {
		// The default-image options put no_image in the view first, so that picture is what
		// rotates while the real one loads.
		ImageLoader.getInstance().displayImage(url, view,
				ImageLoaderConfig.initDisplayOptions(true), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The pivot sits at half the view's own width and height, so the view
						// turns about its centre, one full turn each 1000 ms.
						RotateAnimation rotation = new RotateAnimation(0, 360,
								Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						rotation.setDuration(1000);
						// Repeats without end, so only the clearAnimation calls below stop it.
						rotation.setRepeatCount(Animation.INFINITE);
						view.startAnimation(rotation);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						view.clearAnimation();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Failure clears the spin as well, so the no_image picture shown on
						// failure stands still.
						view.clearAnimation();
					}
				});
	}
}
