/*
 * List adapter for FoodList entries; each row shows the item's name and an image loaded through
 * ImageLoador.displayWithRotation. Each row is inflated once, and its views are cached in a Holder
 * stored in the view's tag, so a recycled row only gets new text and a new image request.
 */
package com.example.zhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhao.entity.FoodList;
import com.example.zhao.utils.ImageLoador;
import com.garrebex.zhao1.R;

import java.util.ArrayList;

public class FoodRootAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FoodList> infos;

	public FoodRootAdapter(Context context, ArrayList<FoodList> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contain, ViewGroup parent) {
		Holder holder;
		if (contain == null) {
			holder = new Holder();
			contain = LayoutInflater.from(context).inflate(
					R.layout.list_food_root, null);
			holder.imgV = (ImageView) contain
					.findViewById(R.id.imgV_food_list);
			holder.tv = (TextView) contain.findViewById(R.id.tv_food_list);

			contain.setTag(holder);
		} else {
			holder = (Holder) contain.getTag();
		}
		// Both the text and the image are set on every bind, so a recycled row never keeps the
		// previous item's data.
		holder.tv.setText(infos.get(position).getName());
		ImageLoador.displayWithRotation(infos.get(position).getImgSrc(), holder.imgV);
		return contain;

	}

	class Holder {
		TextView tv;
		ImageView imgV;
	}

}
