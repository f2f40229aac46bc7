/*
 * List adapter for FoodComment entries that shows each comment's text, a commenter label built
 * from the account, and the review date. Each row is inflated once, and its TextViews are cached
 * in a Holder kept in the view's tag, so a recycled row only gets new text. The list is kept by
 * reference, so its current size is the row count.
 */
package com.example.zhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhao.entity.FoodComment;
import com.garrebex.zhao1.R;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FoodComment> infos;

	public CommentListAdapter(Context mContext, ArrayList<FoodComment> infos) {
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
		// A null view means no row is available for reuse, so a new one is inflated and gets its
		// Holder; otherwise the cached Holder is reused.
		if (contain == null) {
			holder = new Holder();
			contain = LayoutInflater.from(mContext).inflate(
					R.layout.list_comment, null);
			holder.tv_content = (TextView) contain
					.findViewById(R.id.tv_listfood_content);
			holder.tv_name = (TextView) contain
					.findViewById(R.id.tv_listfood_name);
			holder.tv_time = (TextView) contain
					.findViewById(R.id.tv_listfood_time);
			contain.setTag(holder);
		} else {
			holder = (Holder) contain.getTag();
		}
		holder.tv_content.setText(infos.get(position).getContent());
		holder.tv_name.setText("评论者: " + infos.get(position).getAccount());
		holder.tv_time.setText(infos.get(position).getReviewDate());
		return contain;
	}

	class Holder {
		TextView tv_name, tv_driver, tv_time, tv_content;
	}

}
