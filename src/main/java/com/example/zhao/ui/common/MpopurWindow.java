package com.example.zhao.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.zhao.adapter.DropdownListAdapter;
import com.example.zhao.entity.NormalInfo;
import com.example.zhao.utils.ScreenUtils;
import com.garrebex.zhao1.R;

import java.util.ArrayList;

/**
 * A dropdown list under a button. A tapped row calls choiceItem(String) on the context, through
 * DropdownListAdapter.
 */
public class MpopurWindow {
	private Context mContext;
	/**
	 * Null until the first show.
	 */
	public PopupWindow mPopupWindow;
	private ListView listView;
	private String select = "";

	public MpopurWindow(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Opens the popup under anchor, empty until instanceListView fills it.
	 * @param select the current choice, which the list highlights
	 */
	public void show(View anchor, String select) {
		this.select = select;
		if (mPopupWindow == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.popurwindow_list, null);
			listView = (ListView) view.findViewById(R.id.list_popurWindow);
			mPopupWindow = new PopupWindow(view, ScreenUtils.ScreenWidth(mContext) / 2,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mPopupWindow.setOutsideTouchable(true);
		}
		listView.setAdapter(null);
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(anchor);
		}
	}

	/**
	 * @param addNoLimitRow puts a 不限 row above the list's rows
	 */
	public void instanceListView(ArrayList<NormalInfo> list, boolean addNoLimitRow) {
		ArrayList<NormalInfo> rows = new ArrayList<NormalInfo>();
		if (addNoLimitRow) {
			NormalInfo noLimit = new NormalInfo();
			noLimit.setId("");
			noLimit.setName("不限");
			rows.add(noLimit);
		}
		rows.addAll(list);
		listView.setAdapter(new DropdownListAdapter(mContext, rows, mPopupWindow, select));
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
