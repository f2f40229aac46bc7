/*
 * List adapter for TalentSaleList entries; each row shows the person's name, job and photo, with
 * the photo loaded through ImageLoador.displayWithRotation. Each row is inflated once, and its
 * views are cached in a Holder kept in the view's tag. The list is held by reference, so its size
 * at each call is the row count.
 */
package com.example.zhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhao.entity.TalentSaleList;
import com.example.zhao.utils.ImageLoador;
import com.garrebex.zhao1.R;

import java.util.ArrayList;

public class TalentSaleAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TalentSaleList> infos;

	public TalentSaleAdapter(Context mContext, ArrayList<TalentSaleList> infos) {
		this.mContext = mContext;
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
			contain = LayoutInflater.from(mContext).inflate(
					R.layout.list_talentsale, null);
			holder.imgV = (ImageView) contain
					.findViewById(R.id.imgV_listTalentSale);
			holder.tv_name = (TextView) contain
					.findViewById(R.id.tv_listTalent_name);
			holder.tv_job = (TextView) contain
					.findViewById(R.id.tv_listTalent_job);
			holder.tv_detail = (TextView) contain
					.findViewById(R.id.btn_listTalent_detail);
			contain.setTag(holder);
		} else {
			holder = (Holder) contain.getTag();
		}
		holder.tv_name.setText(infos.get(position).getName());
		holder.tv_job.setText(infos.get(position).getJob());

		// The image request is made on every bind, so a recycled row gets the current entry's
		// image source instead of keeping the old one.
		ImageLoador.displayWithRotation(infos.get(position).getImgSrc(), holder.imgV);
		return contain;
	}

	class Holder {
		ImageView imgV;
		TextView tv_name, tv_job, tv_detail;
	}

}
