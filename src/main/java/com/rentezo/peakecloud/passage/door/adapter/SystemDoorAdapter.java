/*
 * Lists SystemGuardData rows with a name, an id, an address and a status label, and lets the user
 * tick rows whose dataStatus is 0. A row's tick lives in the item's check flag, not in the view:
 * getView copies the flag into the CheckBox and a listener writes changes back, so recycled rows
 * show the right state. onCheckAll and onUnCheckAll set that flag on every status-0 item and then
 * redraw. getCheckListData collects the ticked status-0 items for the caller.
 */
package com.rentezo.peakecloud.passage.door.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.passage.door.data.SystemGuardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Filename：SystemDoorAdapter
 * <p>
 * Description：系统门禁得adapter
 */
public class SystemDoorAdapter extends BaseAdapter
{

	private Context context;
	private List<SystemGuardData> list;

	public SystemDoorAdapter(Context context, List<SystemGuardData> list)
	{
		this.context = context;
		this.list = list;
	}

	/**
	 * Needs a non-null list, unlike getCount. Items with any status other than 0 keep their flag.
	 */
	public void onCheckAll()
	{
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			if (list.get(i).getDataStatus() == 0)
			{
				list.get(i).setCheck(true);
			}
		}
		// Redraws so that visible CheckBoxes pick up the new flags through getView.
		notifyDataSetChanged();
	}

	public void onUnCheckAll()
	{
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			if (list.get(i).getDataStatus() == 0)
			{
				list.get(i).setCheck(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns a new list holding the same item objects, in list order, and an empty list when
	 * nothing is ticked. A flag left true on an item whose status is not 0 is ignored here.
	 */
	public List<SystemGuardData> getCheckListData()
	{
		int size = list.size();
		List<SystemGuardData> listData = new ArrayList<>();
		for (int i = 0; i < size; i++)
		{
			if (list.get(i).isCheck() && list.get(i).getDataStatus() == 0)
			{
				listData.add(list.get(i));
			}
		}
		return listData;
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

	public class HolderView
	{
		private TextView tv_DoorName;
		private TextView entry_no;
		private TextView tv_DoorAddr;
		private TextView doorState;
		private CheckBox door_check;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{
		HolderView holderView = null;
		if (convertView == null)
		{
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_mysystemdoor, null);
			holderView.tv_DoorName = convertView.findViewById(R.id.tv_DoorName);                  //大楼名称
			holderView.entry_no = convertView.findViewById(R.id.entry_no);                        //门禁编号
			holderView.doorState = convertView.findViewById(R.id.door_state);                     //门禁申请状态
			holderView.tv_DoorAddr = convertView.findViewById(R.id.tv_DoorAddr);
			holderView.door_check = convertView.findViewById(R.id.door_check);                    //门禁选择状态
			convertView.setTag(holderView);
		} else
		{
			holderView = (HolderView) convertView.getTag();
		}
		SystemGuardData doorState = list.get(position);
		// The entry-number view is filled from getDoorId.
		holderView.entry_no.setText(doorState.getDoorId());
		holderView.tv_DoorAddr.setText(doorState.getAddress());
		holderView.tv_DoorName.setText(doorState.getName());
		int doorStatus = doorState.getDataStatus();
		// Status 0 shows the apply label and a usable CheckBox. Statuses 1 and 2 show their own
		// labels and hide the box; INVISIBLE still takes layout room, so row layout stays the
		// same.
		if (doorStatus == 0)
		{
			holderView.doorState.setText(R.string.module_home_sys_door_apply);
			holderView.door_check.setVisibility(View.VISIBLE);
			// The listener left on a recycled row is removed first, so that setChecked below does
			// not write this row's flag into the previous row's item.
			holderView.door_check.setOnCheckedChangeListener(null);
			holderView.door_check.setChecked(doorState.isCheck());  //门禁选择状态
		} else if (doorStatus == 1)
		{
			holderView.door_check.setVisibility(View.INVISIBLE);
			holderView.doorState.setText(R.string.module_home_sys_door_processing);
		} else if (doorStatus == 2)
		{
			holderView.door_check.setVisibility(View.INVISIBLE);
			holderView.doorState.setText(R.string.module_home_sys_door_examine);
		}
		// A new listener bound to this position replaces the old one on every call, so a tick
		// always updates the item now shown. It is attached for every status, but the box is
		// visible only for status 0.
		holderView.door_check.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			//选中状态改变
			list.get(position).setCheck(isChecked);
		});
		return convertView;
	}
}
