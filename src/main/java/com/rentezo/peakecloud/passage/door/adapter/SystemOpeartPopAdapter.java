/*
 * Shows one text row per SysCardlistBean.SysList item, its company name, for a selection list.
 * Like the other adapters here, it keeps the caller's list by reference, counts zero rows for a
 * null or empty list, and returns the position from both getItem and getItemId.
 */
package com.rentezo.peakecloud.passage.door.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.SysCardlistBean;

import java.util.List;

/**
 * Filename：权限选择Adapter
 * <p>
 * Description：权限选择Adapter
 */
public class SystemOpeartPopAdapter extends BaseAdapter
{

	private Context context;
	private List<SysCardlistBean.SysList> list;

	public SystemOpeartPopAdapter(Context context, List<SysCardlistBean.SysList> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		if (list != null && list.size() != 0)
		{
			return list.size();
		} else
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0)
	{
		return arg0;
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	/**
	 * Holds the single TextView so that a recycled row is refilled without a lookup.
	 */
	public class HolderView
	{
		private TextView tv_item_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{
		HolderView holderView = null;
		if (convertView == null)
		{
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.left_listview_item, null);
			holderView.tv_item_name = convertView.findViewById(R.id.tv_item_name);
			convertView.setTag(holderView);
		} else
		{
			holderView = (HolderView) convertView.getTag();
		}
		// The item is read at draw time, so edits to the shared list appear on the next refresh.
		holderView.tv_item_name.setText(list.get(position).getCompany_name());
		return convertView;
	}
}
