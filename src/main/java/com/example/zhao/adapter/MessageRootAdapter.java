/*
 * List adapter for MessageList posts. Each row shows the publisher label, the getCaixi() and job
 * values, province and city, salary, release date and a top badge. Entries flagged for deletion
 * show a delete icon on a highlighted background. Clicking the icon shows Mdialog and asks the
 * hosting CenterActivity to delete the entry at that position, so the context must be a
 * CenterActivity whenever delete mode is used.
 */
package com.example.zhao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhao.CenterActivity;
import com.example.zhao.entity.MessageList;
import com.example.zhao.ui.common.Mdialog;
import com.garrebex.zhao1.R;

import java.util.ArrayList;

public class MessageRootAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MessageList> infos;

	public MessageRootAdapter(Context context, ArrayList<MessageList> infos) {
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View contain, ViewGroup parent) {
		Holder holder;
		if (contain == null) {
			holder = new Holder();
			contain = LayoutInflater.from(context).inflate(
					R.layout.list_message_root, null);
			holder.imgV = (TextView) contain
					.findViewById(R.id.imgV_listmessge_root);
			holder.tv_job = (TextView) contain
					.findViewById(R.id.tv_listmessage_root_job);
			holder.tv_area = (TextView) contain
					.findViewById(R.id.tv_listmessage_root_area);
			holder.tv_price = (TextView) contain
					.findViewById(R.id.tv_listmessage_root_price);
			holder.tv_time = (TextView) contain
					.findViewById(R.id.tv_listmessage_root_time);
			holder.imgV_delete = (ImageView) contain
					.findViewById(R.id.imgV_listmessage_delete);
			holder.tv_istop = (TextView) contain
					.findViewById(R.id.tv_listmessage_root_top);

			contain.setTag(holder);
		} else {
			holder = (Holder) contain.getTag();
		}
		// holder.imgV is a TextView here that holds a two-line publisher label: type "0" gives the
		// personal label in blue, and any other type gives the company label in the title_bg
		// colour.
		if (infos.get(position).getType().equals("0")) {
			holder.imgV.setText("个人\n发布");
			holder.imgV.setTextColor(Color.BLUE);
		} else {
			holder.imgV.setText("企业\n发布");
			holder.imgV.setTextColor(context.getResources().getColor(
					R.color.title_bg));
		}
		// Full-width spaces separate the prefix, the getCaixi() value and the job.
		holder.tv_job.setText("招　" + infos.get(position).getCaixi() + "　"
				+ infos.get(position).getJob());
		holder.tv_area.setText(infos.get(position).getProvince() + "-"
				+ infos.get(position).getCity());
		holder.tv_price.setText(infos.get(position).getSalary());
		holder.tv_time.setText(infos.get(position).getReleaserDate());
		if (infos.get(position).isDelete()) {
			holder.imgV_delete.setVisibility(View.VISIBLE);
			// The listener is set again on every bind so that a recycled row deletes its current
			// position, not the one it was first built for.
			holder.imgV_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("点击了删除");
					Mdialog.show(context);
					((CenterActivity) context).requestDelete(position);
				}
			});
			contain.setBackgroundColor(context.getResources().getColor(
					R.color.title_bg));
		} else {
			// Hiding the icon also keeps any listener left over from an earlier bind from being
			// clicked.
			holder.imgV_delete.setVisibility(View.GONE);
			contain.setBackgroundResource(R.drawable.list_sel);
		}
		// An isTop value of 0 hides the top badge and 1 shows it.
		if (infos.get(position).getIsTop() == 0) {
			holder.tv_istop.setVisibility(View.GONE);
		} else if (infos.get(position).getIsTop() == 1) {
			holder.tv_istop.setVisibility(View.VISIBLE);
		}
		return contain;
	}

	class Holder {
		TextView imgV, tv_job, tv_area, tv_price, tv_time,tv_istop;
		ImageView imgV_delete;
	}

}
