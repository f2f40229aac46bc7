package com.example.zhao.config;

import com.garrebex.zhao1.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderConfig {
	/**
	 * @param isShowDefault show the no_image picture while loading, for an empty address and on
	 *            failure
	 */
	public static DisplayImageOptions initDisplayOptions(boolean isShowDefault) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc();
		if (isShowDefault) {
			builder.showStubImage(R.drawable.no_image)
					.showImageForEmptyUri(R.drawable.no_image)
					.showImageOnFail(R.drawable.no_image);
		}
		return builder.build();
	}
}
