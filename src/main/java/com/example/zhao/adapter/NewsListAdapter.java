/*
 * List adapter for NewsList entries, with each row showing the title and release date. Each row is
 * inflated once, and its two TextViews are cached in a Holder stored in the view's tag, so a
 * recycled row only has its text replaced. The adapter reads the list it was given directly, so
 * the list's current size is the row count.
 */
package com.example.zhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhao.entity.NewsList;
import com.garrebex.zhao1.R;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NewsList> infos;

	public NewsListAdapter(Context context, ArrayList<NewsList> infos) {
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
					R.layout.list_news, null);
			holder.tv_title = (TextView) contain
					.findViewById(R.id.tv_listnew_root_job);
			holder.tv_time = (TextView) contain
					.findViewById(R.id.tv_listnew_root_time);
			contain.setTag(holder);
		} else {
			holder = (Holder) contain.getTag();
		}
		holder.tv_title.setText(infos.get(position).getTitle());
		holder.tv_time.setText(infos.get(position).getReleaserDate());
		return contain;
	}

	class Holder {
		TextView tv_title, tv_time;
	}
}
