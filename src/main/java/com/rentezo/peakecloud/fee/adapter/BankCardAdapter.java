/*
 * Shows a list of bank cards, one row per card with account name, number and bank name, plus a
 * label styled by whether the card is the default. Each row's delete icon, edit icon and default
 * label get a MyClick listener that switches on the tapped view's id. Delete confirms in a dialog
 * and then calls delCard, edit opens EditBankCardActivity with the card's fields as extras, and
 * the label calls setdefaultVisaCard. Both server calls change the list given to the constructor
 * only on a successful result, then call notifyDataSetChanged so rows are rebuilt from it.
 */
package com.rentezo.peakecloud.fee.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.fee.EditBankCardActivity;
import com.rentezo.peakecloud.fee.data.BankCardWarpBean;
import com.rentezo.peakecloud.utils.DebugLog;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class BankCardAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so the removals and flag changes made here happen in the
     * caller's list object too.
     */
    private List<BankCardWarpBean.BanckCardData> list;
    public BankCardAdapter(Context context,List<BankCardWarpBean.BanckCardData> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows instead of the adapter
        // throwing on list.size().
        return list==null||list.size()==0?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A row is inflated and its child views looked up only when there is no view to recycle;
        // the holder is kept as the view's tag so recycled rows skip the lookups.
        if(convertView == null){
            holderView = new HolderView();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_myvisacar,null);
            holderView.accountName=convertView.findViewById(R.id.accountName);
            holderView.accountNum=convertView.findViewById(R.id.accountNum);
            holderView.bankName=convertView.findViewById(R.id.bankName);
            holderView.tv_defaultCard=convertView.findViewById(R.id.tv_defaultCard);
            holderView.iv_delete=convertView.findViewById(R.id.iv_delete);
            holderView.iv_edit=convertView.findViewById(R.id.iv_edit);

            convertView.setTag(holderView);

        }else {
            holderView = (HolderView) convertView.getTag();

        }
        holderView.accountName.setText(list.get(position).getAccountName());
            // Concatenating with "" always yields a String for setText; a null number shows as the
            // text null.
            holderView.accountNum.setText(list.get(position).getAccountNum()+"");
            holderView.bankName.setText(list.get(position).getBankName());

        // Each listener keeps the position it was bound with. Delete, edit and set-default all
        // look the card up by that index when tapped, and act on that card from then on.
        holderView.iv_delete.setOnClickListener(new MyClick(position));
        holderView.iv_edit.setOnClickListener(new MyClick(position));
        int isdefalut= list.get(position).getIsdefalut();
        // Only 0 takes the default style; 1 and any other value fall to the non-default branch.
        if(isdefalut==0) {
            //0是默认
            holderView.tv_defaultCard.setBackgroundResource(R.drawable.comm_view_rounded_bg_blue_selector);
            holderView.tv_defaultCard.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            //1不是默认
            holderView.tv_defaultCard.setBackgroundResource(R.drawable.comm_view_rounded_bg_white_selector);
            holderView.tv_defaultCard.setTextColor(Color.parseColor("#2D90EC"));
        }
        // The default label shares the MyClick class with the two icons, so it is told apart by
        // its view id in onClick.
        holderView.tv_defaultCard.setOnClickListener(new MyClick(position));
        return convertView;
    }

    /**
     * Caches one row's child views so getView can rebind a recycled row without calling
     * findViewById again.
     */
    public class HolderView{
        private TextView accountName,//开户名
                        accountNum,//银行账号
                        bankName;//银行名称
        private TextView tv_defaultCard;
        private ImageView iv_delete;
        private ImageView iv_edit;
    }
    /**
     * One instance is made per control per bind; onClick dispatches on the clicked view's id, and
     * ids outside the three cases do nothing.
     */
    private class MyClick implements View.OnClickListener{
        private int position;
        /**
         * Kept as a field so the yes and no listeners created inside onClick can dismiss the same
         * dialog.
         */
        private AlertDialog alertDialog;
        public MyClick(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_delete:
                    //删除银行卡
                    final BankCardWarpBean.BanckCardData card = list.get(position);
                    alertDialog=new AlertDialog.Builder(context).create();
                    alertDialog.show();
                    // The custom layout is set on the window after show(), because AlertDialog
                    // installs its own content when first shown; the title, message and buttons
                    // are then found in that window.
                    Window window = alertDialog.getWindow();
                    window.setContentView(R.layout.test);
                    TextView tv_title=window.findViewById(R.id.title);
                    tv_title.setText(context.getString(R.string.delete));
                    TextView tv_message=window.findViewById(R.id.alert_tips);
                    tv_message.setText(context.getString(R.string.delete_visacard_ornot));
                    TextView yes=window.findViewById(R.id.tv_yes);
                    TextView no=window.findViewById(R.id.tv_no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes at once; it does not wait for the delete request
                            // to finish.
                            alertDialog.dismiss();
                            delCard(card);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    break;
                case R.id.iv_edit:
                    //编辑银行卡
                    Intent intent=new Intent(context, EditBankCardActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("editvisacard","edit");
                    bundle.putString("card_no",""+list.get(position).getAccountNum());
                    bundle.putString("name",list.get(position).getAccountName());
                    bundle.putString("bank",list.get(position).getBankName());
                    bundle.putString("pk_global_id",list.get(position).getPkGlobalId());
                    intent.putExtras(bundle);
                    // The adapter only holds a Context, which need not be an Activity, and
                    // starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case R.id.tv_defaultCard:
                    //默认银行卡
                        setdefaultVisaCard(position);
                    break;

            }
        }
    }
    /**
     * Asks the server to delete the card by its pk_global_id. On a successful result the card is
     * removed from the list, wherever earlier deletes have moved it, and the list is redrawn. On
     * an error or a failed result the list stays unchanged.
     */
    private void delCard(final BankCardWarpBean.BanckCardData card){
        String url= BaseUrlManager.getInstance().getDelBankCardUrl();
        HashMap<String,Object> params = new HashMap<>();
        // The id goes into a map that is passed through OkhttpParamsUtils.getRequestData and sent
        // as the single form field named params.
        params.put("pk_global_id",card.getPkGlobalId());
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {

                            if(response.getResultCode()){
                                // remove(Object) matches with equals, which BanckCardData does not
                                // override, so the card is found by identity rather than by
                                // position.
                                list.remove(card);
                                // Called after the list changes so getCount and getView read the
                                // new contents when the rows are rebuilt.
                                notifyDataSetChanged();
                            }

                    }
                });

    }
    /**
     * Posts the pk_global_id of the card at position to the set-default endpoint; the card object
     * is taken before the request, so the result is applied to that card even if it has moved by
     * then.
     */
    public void setdefaultVisaCard(final int position){
        String url=BaseUrlManager.getInstance().getSetDefaultBankCardUrl();
        HashMap<String,Object> params=new HashMap<>();
        final BankCardWarpBean.BanckCardData card = list.get(position);
        params.put("pk_global_id",card.getPkGlobalId());
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Errors go only to ResponseCallback's own handling; no card's flag
                        // changes.
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        DebugLog.e("response:"+response);
                        if(response.getResultCode()){
                            // After this loop exactly one card has 0 (default) and every other
                            // card has 1. For example, with three cards and the card at position 1
                            // the flags become 1, 0, 1, even if a delete has moved it since.
                            for(int i=0;i<list.size();i++){
                                // == compares references, picking out the captured card itself
                                // rather than whatever now sits at the old index.
                                if(list.get(i)==card){
                                    list.get(i).setIsdefalut(0);
                                }else {
                                    list.get(i).setIsdefalut(1);
                                }
                            }
                          notifyDataSetChanged();
                        }
                    }
                });

    }

}
