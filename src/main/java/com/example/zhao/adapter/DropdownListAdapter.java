/*
 * Adapter for the rows of a dropdown PopupWindow. Each row shows a NormalInfo's salary, or its
 * name when the salary is empty, and the row matching select is drawn in the selected colour. A
 * click calls choiceItem(String) on the hosting context by reflection, passing the row's text.
 * When the host is MessageActivity and the list has more than 30 entries, the click first updates
 * select and the host's selectTab, then redraws.
 */
package com.example.zhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhao.MessageActivity;
import com.example.zhao.entity.NormalInfo;
import com.example.zhao.utils.StringUtils;
import com.garrebex.zhao1.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DropdownListAdapter extends BaseAdapter {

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

	Context mContext;
	ArrayList<NormalInfo> infos;
	PopupWindow mpopurWindow;
	/**
	 * The current choice: an empty string stands for "不限"; otherwise it is a name, a salary, or an
	 * id of "0" or "1".
	 */
	String select;

	public DropdownListAdapter(Context mContext, ArrayList<NormalInfo> infos,
			PopupWindow mpopurWindow, String select) {
		this.mContext = mContext;
		this.infos = infos;
		this.mpopurWindow = mpopurWindow;
		this.select = select;
	}

	@Override
	public View getView(int position, View contain, ViewGroup parent) {
		Holder holder;
		if (contain == null) {
			holder = new Holder();
			contain = LayoutInflater.from(mContext).inflate(
					R.layout.list_dropdown, null);
			holder.tv = (TextView) contain.findViewById(R.id.tv_dropdown);
			contain.setTag(holder);
		} else {
			holder = (Holder) contain.getTag();
		}
		if (StringUtils.isEmpty(infos.get(position).getSalary())) {
			holder.tv.setText(infos.get(position).getName());
		} else {
			holder.tv.setText(infos.get(position).getSalary());
		}
		// Every branch sets a colour, so a recycled row never keeps an earlier highlight. Order
		// matters: with select "0", a row whose name or salary is "0" matches the second test
		// before the id test runs.
		if (select != null && select.equals("")
				&& "不限".equals(infos.get(position).getName())) {
			holder.tv.setTextColor(mContext.getResources().getColor(
					R.color.top_tab_textselect_sel));
		}
		else if (!select.equals("")
				&& (select.equals(infos.get(position).getName()) || select
						.equals(infos.get(position).getSalary()))) {
			holder.tv.setTextColor(mContext.getResources().getColor(
					R.color.top_tab_textselect_sel));
		}
		else if (select.equals("0") || select.equals("1")) {
			if (infos.get(position).getId().equals(select)) {
				holder.tv.setTextColor(mContext.getResources().getColor(
						R.color.top_tab_textselect_sel));
			} else {
				holder.tv.setTextColor(mContext.getResources().getColor(
						R.color.top_tab_text_sel));
			}
		} else {
			holder.tv.setTextColor(mContext.getResources().getColor(
					R.color.top_tab_text_sel));
		}
		holder.tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (infos.size() > 30
						&& mContext.getClass().getName()
								.equals("com.example.zhao.MessageActivity")) { // 点击了省份
					((MessageActivity) mContext).selectTab = 2;
					// "不限" is stored as the empty string so that the first colour test highlights
					// that row on redraw.
					select = (((TextView) v).getText().toString()
							.equals("不限")) ? "" : ((TextView) v).getText()
							.toString();
					notifyDataSetChanged();
					System.out.println("点击了省份");
				}
				try {
					// getDeclaredMethod finds only methods declared on the context's own class,
					// not inherited ones; a missing method or failed call is printed and otherwise
					// ignored.
					Method method = mContext.getClass().getDeclaredMethod(
							"choiceItem", String.class);
					method.invoke(mContext, ((TextView) v)
							.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return contain;
	}

	class Holder {
		TextView tv;
	}
}
