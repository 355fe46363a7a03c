/*
 * Lists e-card records in a RecyclerView and marks one row's operator as the default. DiffUtil
 * matches rows by card number and rebinds a row when its status, open time, operator, company or
 * record id changes. Binding a row sets its status and open time, styles its default badge against
 * the operator id from MemoryManager, and wires two taps: the card opens ECardDetailsActivity, and
 * the badge asks whether to make that card's operator the default. When no operator id is stored,
 * binding position 0 stores the first row's card as the default.
 */
package com.rentezo.peakecloud.ecard.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.bean.ECardSysData;
import com.rentezo.peakecloud.databinding.ModuleEcardItemEcardBinding;
import com.rentezo.peakecloud.ecard.ECardDetailsActivity;
import com.rentezo.peakecloud.utils.DateUtils;
import com.rentezo.peakecloud.utils.DebugLog;

import java.util.Objects;

import org.dramenia.MemoryManager;

public class CardAdapter extends ListAdapter<ECardSysData, CardAdapter.ViewHolder> {

    public CardAdapter() {
        // The item callback tells ListAdapter which rows are the same card and which of those need
        // a rebind.
        super(new DiffUtil.ItemCallback<ECardSysData>() {
            @Override
            public boolean areItemsTheSame(@NonNull ECardSysData oldItem, @NonNull ECardSysData newItem) {
                // Rows are the same card when their card numbers are equal; a null card number on
                // the old item throws here.
                return oldItem.getCard_num().equals(newItem.getCard_num());
            }

            // Objects.equals lets two null operator, company or record ids count as equal instead
            // of throwing.
            @Override
            public boolean areContentsTheSame(@NonNull ECardSysData oldItem, @NonNull ECardSysData newItem) {
                // What the row shows or opens: status, open time, operator and record.
                return oldItem.getStatus() == newItem.getStatus() && oldItem.getOpen_time() == newItem.getOpen_time()
                        && Objects.equals(oldItem.getOperate_id(), newItem.getOperate_id())
                        && Objects.equals(oldItem.getCompany_name(), newItem.getCompany_name())
                        && Objects.equals(oldItem.getPk_global_id(), newItem.getPk_global_id());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        ModuleEcardItemEcardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.module_ecard_item_ecard, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ECardSysData item = getItem(position);
        holder.binding.current.setText(item.getCardStatus());
        // initView sets the badge style and its tap handler before the card's click listener and
        // date text are set.
        initView(item, holder, position);
        // The lambda captures this bind's item, and each rebind replaces the listener, so a tap
        // always opens the record the row currently shows.
        holder.binding.cardLayou.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), ECardDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The details screen gets the operator id, record id and company name under these
            // three keys.
            bundle.putString("operateId", item.getOperate_id());
            bundle.putString("record_id", item.getPk_global_id());
            bundle.putString("company_name", item.getCompany_name());
            intent.putExtras(bundle);
            v.getContext().startActivity(intent);
        });
        // DateUtils.times turns the open time into the text shown as the start time.
        holder.binding.startTime.setText(DateUtils.times(item.getOpen_time()));
        // setData passes the item to the layout's data binding for the fields not set by hand
        // above.
        holder.binding.setData(item);
    }

    /**
     * Chooses the badge style in one of two cases. With no stored operator id, only position 0 is
     * highlighted and stored as the default. Otherwise each row whose operator id equals the
     * stored one is highlighted. Example: stored id "A" with rows A and B gives row A a blue
     * background with white text, and row B a white background with #2D90EC text.
     */
    private void initView(ECardSysData item, @NonNull ViewHolder holder, int position) {
        String operateId = MemoryManager.getInstance().getOperatorId();
        if (operateId == null || "".equals(operateId)) {
            if (position == 0) {
                // 需要设置默认属性
                MemoryManager.INSTANCE.setSysCardData(item.getOperate_id(), item.getCompany_name(), item.getCard_num());
                holder.binding.defalut.setBackgroundResource(R.drawable.rounded_bg_blue);
                holder.binding.defalut.setTextColor(Color.parseColor("#FFFFFF"));
                DebugLog.d("没有设置过默认的运营商 默认列表的第一个为默认");
            } else {
                holder.binding.defalut.setBackgroundResource(R.drawable.comm_view_rounded_bg_white_normal);
                holder.binding.defalut.setTextColor(Color.parseColor("#2D90EC"));
            }
        } else {
            // A null operator id on the item throws here.
            if (item.getOperate_id().equals(operateId)) {
                holder.binding.defalut.setBackgroundResource(R.drawable.rounded_bg_blue);
                holder.binding.defalut.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.binding.defalut.setBackgroundResource(R.drawable.comm_view_rounded_bg_white_normal);
                holder.binding.defalut.setTextColor(Color.parseColor("#2D90EC"));
            }
        }
        // The badge only reacts for status 0; for any other status the tap returns without a
        // dialog.
        holder.binding.defalut.setOnClickListener(v -> {
            if (item.getStatus() != 0) {
                return;
            }
            final AlertDialog deleteAlert = new AlertDialog.Builder(v.getContext()).create();
            // The dialog is shown before getWindow().setContentView, so the custom layout replaces
            // the default content of a window that already exists.
            deleteAlert.show();
            Window window = deleteAlert.getWindow();
            window.setContentView(R.layout.test);
            TextView title = window.findViewById(R.id.title);
            title.setText("设置为默认运营商");
            TextView tips = window.findViewById(R.id.alert_tips);
            tips.setText("是否设置为默认运营商？");
            TextView tv_yes = window.findViewById(R.id.tv_yes);
            TextView tv_no = window.findViewById(R.id.tv_no);
            // On confirm, this card is stored as the default. notifyDataSetChanged then rebinds
            // every row so each badge is restyled, because the list itself has not changed and a
            // diff would not rebind anything.
            tv_yes.setOnClickListener(v1 -> {
                deleteAlert.dismiss();
                MemoryManager.INSTANCE.setSysCardData(item.getOperate_id(), item.getCompany_name(), item.getCard_num());
                notifyDataSetChanged();
            });
            tv_no.setOnClickListener(v12 -> deleteAlert.dismiss());
        });
    }

    /**
     * Holds the row's binding so onBindViewHolder can reach its views without findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ModuleEcardItemEcardBinding binding;

        public ViewHolder(@NonNull ModuleEcardItemEcardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
