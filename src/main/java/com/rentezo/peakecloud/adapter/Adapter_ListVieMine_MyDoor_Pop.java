package com.rentezo.peakecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.AuthInfolistBean;

import java.util.List;

/**
 * 密保问题下拉列表，三组问题（QList1、QList2、QList3）共用，每行显示 getQuestion()
 * <p>
 * The other list and popup adapters of this package extend it: each names its row text (and
 * value, with the name/value row layout). A null list gives no rows; getItem returns the position,
 * since callers index their own list.
 */
public class Adapter_ListVieMine_MyDoor_Pop extends BaseAdapter {

    protected Context context;
    protected List<?> list;

    public Adapter_ListVieMine_MyDoor_Pop(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HolderView {
        private TextView tv_item_name;
        private TextView tv_item_value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holderView.tv_item_name = convertView.findViewById(R.id.tv_item_name);
            holderView.tv_item_value = convertView.findViewById(R.id.tv_item_value);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        Object item = list.get(position);
        holderView.tv_item_name.setText(getText(item));
        if (holderView.tv_item_value != null) {
            holderView.tv_item_value.setText(getValue(item));
        }
        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.left_listview_item;
    }

    // The three question classes are unrelated types with the same fields.
    protected String getText(Object item) {
        if (item instanceof AuthInfolistBean.QList1) {
            return ((AuthInfolistBean.QList1) item).getQuestion();
        } else if (item instanceof AuthInfolistBean.QList2) {
            return ((AuthInfolistBean.QList2) item).getQuestion();
        } else if (item instanceof AuthInfolistBean.QList3) {
            return ((AuthInfolistBean.QList3) item).getQuestion();
        }
        return "";
    }

    protected String getValue(Object item) {
        return null;
    }
}
