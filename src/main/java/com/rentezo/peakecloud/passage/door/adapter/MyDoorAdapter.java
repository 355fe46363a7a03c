/*
 * Feeds a list widget with one row per UserGuardData: the entry number, the door name, and two
 * ranges, each shown as its start and end joined by a double hyphen. The host builds the adapter
 * with a context and a list that it keeps owning. getCount sizes the widget, and getView either
 * inflates a new row or reuses one, reads the holder from the view's tag and fills the row from
 * the item at that position. The list is read live, so a change to it shows once the host asks the
 * adapter to refresh.
 */
package com.rentezo.peakecloud.passage.door.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.passage.door.data.UserGuardData;

import java.util.List;

/**
 * Filename：MyDoorAdapter
 * <p>
 * Description：我的钥匙1对应的adapter
 */
public class MyDoorAdapter extends BaseAdapter
{
	private Context context;
	private List<UserGuardData> list;

	public MyDoorAdapter(Context context, List<UserGuardData> list)
	{
		this.context = context;
		// The list is kept by reference, not copied, so the caller's later edits appear on the
		// next redraw.
		this.list = list;
	}

	@Override
	public int getCount()
	{
		// A null list and an empty list both give zero rows, so the widget draws nothing instead
		// of failing.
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
		// Returns the position itself, boxed as an Integer, not the UserGuardData; a caller that
		// needs the item must read the list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	/**
	 * Caches the four TextViews found in a row. It is stored as the row view's tag so that a
	 * recycled row skips the lookups.
	 */
	public class HolderView
	{
		private TextView tv_DoorName;
		private TextView tv_time;
		private TextView tv_usefultime;
		private TextView entry_no;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{
		HolderView holderView = null;
		if (convertView == null)
		{
			holderView = new HolderView();
			// Inflated with no parent, so the new row is created detached and the widget attaches
			// it.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_mydoor, null);
			holderView.tv_DoorName = convertView.findViewById(R.id.tv_DoorName);
			holderView.tv_time = convertView.findViewById(R.id.tv_time);
			holderView.tv_usefultime = convertView.findViewById(R.id.tv_usefultime);
			holderView.entry_no = convertView.findViewById(R.id.entry_no);
			convertView.setTag(holderView);
		} else
		{
			// A recycled row already carries the holder set in the branch above, so the cast holds
			// as long as every row comes from this method.
			holderView = (HolderView) convertView.getTag();
		}
		UserGuardData userGuardData = this.list.get(position);
		holderView.entry_no.setText(userGuardData.getEntry_no());
		holderView.tv_DoorName.setText(userGuardData.getDoorName());

		// Capacity 3 is only a starting size, and the builder grows as needed. With a start of
		// 08:00 and an end of 18:00 the text is 08:00--18:00; a null part appends the word null.
		StringBuilder stringBuilder = new StringBuilder(3);
		stringBuilder.append(userGuardData.getTime_start());
		stringBuilder.append("--");
		stringBuilder.append(userGuardData.getTime_end());
		holderView.tv_time.setText(stringBuilder.toString());
		// A fresh builder for the validity range, built the same way.
		stringBuilder = new StringBuilder(3);
		stringBuilder.append(userGuardData.getUseful_start());
		stringBuilder.append("--");
		stringBuilder.append(userGuardData.getUseful_end());
		holderView.tv_usefultime.setText(stringBuilder.toString());
		return convertView;
	}
}
