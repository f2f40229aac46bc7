/*
 * Pager adapter for an image carousel in which each page is one of the ImageViews passed in. Each
 * view is registered with the JazzyViewPager under its position so it can be found again on
 * removal. When ad entries exist, instantiateItem loads the image URL for the same position into
 * that view with Universal Image Loader. The shared ImageLoaderListener then resizes the
 * carousel's container so its height keeps the loaded image's aspect ratio at full screen width.
 */
package com.example.zhao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zhao.config.ImageLoaderConfig;
import com.example.zhao.entity.AdInfos;
import com.example.zhao.jazzviewpager.JazzyViewPager;
import com.example.zhao.jazzviewpager.OutlineContainer;
import com.example.zhao.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 轮播图片的适配器
 */
public class AdPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ViewGroup pagerParent;
	private ImageView[] ads_image;
	private ArrayList<AdInfos> ads_url;
	private ImageLoaderListener listener;
	private JazzyViewPager jazzyViewPager;

	public AdPagerAdapter(Context mContext, ImageView[] ads_image,
			ArrayList<AdInfos> ads_url, JazzyViewPager jazzyViewPager,
			ViewGroup pagerParent) {
		this.mContext = mContext;
		this.ads_image = ads_image;
		this.ads_url = ads_url;
		this.jazzyViewPager = jazzyViewPager;
		this.pagerParent = pagerParent;
		this.listener = new ImageLoaderListener();
	}

	@Override
	public int getCount() {
		// The page count comes from the image views, not from ads_url, so ads_url must hold at
		// least as many entries as ads_image whenever it is not empty.
		return ads_image.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Wrapped pages are matched through the OutlineContainer's first child, since the key
		// returned by instantiateItem is the bare ImageView.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(jazzyViewPager.findViewFromObject(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		System.out.println(position);
		if (ads_url.size() > 0) {
			ImageLoader.getInstance().displayImage(ads_url.get(position).getImgSrc(),
					ads_image[position], ImageLoaderConfig.initDisplayOptions(true),
					listener);
		}
		((ViewPager) container).addView(ads_image[position]);
		// Recording the view under its position is what lets destroyItem find it again through
		// findViewFromObject.
		jazzyViewPager.setObjectForPosition(ads_image[position], position);
		return ads_image[position];
	}

	/**
	 * 图片加载完成后按屏幕宽度等比调整轮播容器的高度
	 */
	class ImageLoaderListener extends SimpleImageLoadingListener {
		Animation animation;

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						pagerParent.getLayoutParams());

				int curWidth = loadedImage.getWidth();
				int curHeight = loadedImage.getHeight();
				int screenWidth = ScreenUtils.ScreenWidth(mContext);
				// Keeps the aspect ratio at full screen width: a 640×320 image on a
				// 1080-pixel-wide screen gives 320*1080/640 = 540. Integer division drops any
				// fraction, and each completed load resizes the container again, so the last image
				// to finish sets the size.
				int height = curHeight * screenWidth / curWidth;
				params.height = height;
				params.width = screenWidth;
				pagerParent.setLayoutParams(params);

			}
		}
	}
}
