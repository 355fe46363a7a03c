/*
 * Backs a list of visitor applications. Each row shows a one-based number, visitor, inviter, date
 * and a review-status label, plus edit, delete, QR-code and remind icons whose visibility depends
 * on check_status. getView binds a row and attaches listeners. MyClick routes edit, QR and remind
 * taps by view id, while delete opens a confirmation dialog and hands the position to the
 * registered OnDeleteVisitLisenter. The adapter never removes items itself, so the listener's
 * owner must update the list and refresh it; call setVistType and setOnDeleteVisitLisenter before
 * rows are tapped.
 */
package com.rentezo.peakecloud.passage.visitor.home.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.passage.visitor.QRCodeActivity;
import com.rentezo.peakecloud.passage.visitor.edit.InsertOrUpdateVisitorActivity;
import com.rentezo.peakecloud.passage.visitor.home.model.VisitListItemData;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.DateUtils;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.dramenia.MemoryManager;

public class VisitListAdapter extends BaseAdapter{
    
    
    /**
     * Backing rows, held by reference from the constructor; may be null, in which case getCount
     * reports zero rows.
     */
    private List<VisitListItemData> list;
    private Context context;
    /**
     * Receives the position confirmed in the delete dialog; set through setOnDeleteVisitLisenter
     * and may stay null.
     */
    private OnDeleteVisitLisenter deleteVisitLisenter;
    
    /**
     * Forwarded to the update screen on edit; stays 0 until setVistType is called.
     */
    private int mVisitType ;
    /**
     * Called with the row position once the user confirms deletion; the implementer is responsible
     * for removing the item.
     */
    public interface OnDeleteVisitLisenter {
	public void onDeleteVisit(int position);
    }
    
    public VisitListAdapter(Context context,List<VisitListItemData> list){
	this.context = context;
	this.list = list;
    }

    @Override
    public int getCount() {
        // Null and empty lists both yield 0, so the list view shows no rows.
        if(list == null ||list.size() == 0){
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row data; callers needing the item must
        // index the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Caches a row's child views in the row's tag so findViewById runs once per inflated row, not
     * on every rebind.
     */
    public class HolderView{
    	
    	private TextView tv_no;
    	private TextView tv_date;
    	private TextView tv_inviter;
    	private TextView tv_visitor;
    	private TextView tv_audit_status;
    	
    	private ImageView iv_edit;
    	private ImageView iv_delete;
    	private ImageView iv_code;
		private ImageView iv_send;
    }
    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        HolderView holderView;
        if(currentView == null){
            holderView = new HolderView();
            currentView = LayoutInflater.from(context).inflate(R.layout.module_home_visit_item_list,null);
            holderView.tv_visitor = currentView.findViewById(R.id.tv_visitor);
            holderView.tv_inviter = currentView.findViewById(R.id.tv_inviter);
            holderView.tv_date = currentView.findViewById(R.id.tv_date);
            holderView.tv_no = currentView.findViewById(R.id.tv_no);
            holderView.iv_edit = currentView.findViewById(R.id.iv_edit);
            holderView.iv_delete = currentView.findViewById(R.id.iv_delete);
            holderView.iv_code = currentView.findViewById(R.id.iv_code);

			// The send icon's id is iv_sends, and MyClick switches on this same id.
			holderView.iv_send = currentView.findViewById(R.id.iv_sends);

			holderView.tv_audit_status = currentView.findViewById(R.id.tv_audit_status);
            
            currentView.setTag(holderView);
        }else{
            holderView = (HolderView) currentView.getTag();
        }
        // Rows are recycled, so the label and the edit and send icons are reset on every bind;
        // otherwise a row reused from an approved item would keep its send icon. Any check_status
        // outside 1 to 4 keeps these defaults.
        holderView.tv_audit_status.setText(context.getString(R.string.checking));
		holderView.iv_edit.setVisibility(View.GONE);
		holderView.iv_send.setVisibility(View.GONE);
        final VisitListItemData mItemData = list.get(position);
        int check_status = mItemData.getCheck_status();
        // Example: status 1 shows only send, 3 shows only edit, and 2 and 4 show neither.
        if(check_status ==1 ){
            holderView.tv_audit_status.setText(context.getString(R.string.checked_success));
			holderView.iv_send.setVisibility(View.VISIBLE);
        }else if(check_status ==2){
            holderView.tv_audit_status.setText(context.getString(R.string.checked_failed));
        }else if(check_status ==3){
            holderView.tv_audit_status.setText(context.getString(R.string.checking));
				holderView.iv_edit.setVisibility(View.VISIBLE);
            
        }else if(check_status ==4){
            holderView.tv_audit_status.setText(context.getString(R.string.checking_by_admin));
        }
        holderView.tv_visitor.setText(mItemData.getVisitor());
        holderView.tv_inviter.setText(mItemData.getInviter());
        holderView.tv_date.setText(mItemData.getDate());
        // The displayed number is one-based: position 0 shows 1.
        holderView.tv_no.setText(String.valueOf((position + 1)));
	
        /**
         * 修改，刪除，QRCode二維碼            
         */
       holderView.iv_edit.setOnClickListener(new MyClick(position));
       // Listeners are rebound on each bind so a recycled row acts on its current position.
       holderView.iv_delete.setOnClickListener(v -> doDeletVisitTask(position));

       holderView.iv_code.setOnClickListener(new MyClick(position));
		holderView.iv_send.setOnClickListener(new MyClick(position));

		return currentView;
    }

    /**
     * Shared handler for the edit, QR and send icons; it keeps the position, looks the item up at
     * click time and dispatches on the clicked view's id.
     */
    private class MyClick implements View.OnClickListener{
        private int position;

        public MyClick(int position){
           this.position = position;
        }
        
        @Override
        public void onClick(View v) {
            VisitListItemData data = list.get(position);
            switch (v.getId()) {
                case R.id.iv_edit:
                    // Approved (1) and rejected (2) items are refused with a toast; any other
                    // status may be edited if the remaining checks pass.
                    int check_status = data.getCheck_status();
                    if(check_status ==1 ){
                        CommonUtilsOld.showToast(context.getString(R.string.applyed_not_change));
                        return;
                    }else if(check_status ==2){
                        CommonUtilsOld.showToast(context.getString(R.string.please_reapply));
                        return;
                    }else{
                        // For a new visitor, an item flagged modifiable 0 is blocked here.
                        if (MemoryManager.INSTANCE.isNewVisitor()&&data.getModifiable()==0){
                            CommonUtilsOld.showToast(context.getString(R.string.checking_can_not_change));
                            return;
                        }
                        // A null end time is taken as the current moment. Otherwise the string is
                        // parsed to milliseconds, and an end already in the past refuses the edit.
                        String end_date = data.getEndTime();
                        long timestolong;
                        if(end_date ==null){
                            timestolong =System.currentTimeMillis();
                        }else{
                            timestolong = DateUtils.timestolong(end_date);
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        if(timestolong<currentTimeMillis){
                            CommonUtilsOld.showToast(context.getString(R.string.out_time));
                            return;
                        }
                        // Opens the update screen with the visit type, record id and operator id.
                        InsertOrUpdateVisitorActivity.gotoUpdateVisitorActivity(context,mVisitType,data.getRecord_id(), MemoryManager.INSTANCE.getOperatorId());
                    }
                    break;
                case R.id.iv_code:
                    // Expiry is checked before approval, so an expired, unapproved item shows the
                    // out-of-time toast rather than the review prompt.
                    String end_date = data.getEndTime();
                    long endTime ;
                    if(end_date ==null){
                        endTime =System.currentTimeMillis();
                    }else{
                        endTime = DateUtils.timestolong(end_date);
                    }
                    long currentTime = System.currentTimeMillis();
                    if(endTime<currentTime){
                        CommonUtilsOld.showToast(context.getString(R.string.out_time));
                        return;
                    }
                    if(data.getCheck_status()!=1){
                        CommonUtilsOld.showToast(context.getString(R.string.please_check_visit));
                        return;
                    }
                    // QRCodeActivity receives type 0, the operator id and the record id as extras.
                    Intent intent_qr = new Intent(context, QRCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putString("operateId", MemoryManager.INSTANCE.getOperatorId());
                    bundle.putString("record_id", data.getRecord_id());
                    intent_qr.putExtras(bundle);
                    // NEW_TASK is required when context is not an Activity, since Android refuses
                    // to start an activity from such a context without it.
                    intent_qr.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_qr);
                    break;

				case R.id.iv_sends:
					// Sends the remind request for this record. No status check happens here,
					// though the icon is only made visible for approved rows.
					doSendSmsTask(data.getRecord_id());
					break;
                default:
                    break;
            }
        }
    }

    /**
     * 刪除訪客申請
     * @param position
     */
    private void doDeletVisitTask(int position) {
	// Uses a custom layout with title, message and yes/no views. Both buttons dismiss the dialog,
	// and only yes notifies the listener, which is skipped when none is set.
	AlertDialog alertDialog = new AlertDialog.Builder(context).create();
	View view = View.inflate(context, R.layout.test, null);
	alertDialog.setView(view);
	
        TextView tv_title = view.findViewById(R.id.title);
        tv_title.setText(context.getString(R.string.del_visit_info));
        TextView tv_message = view.findViewById(R.id.alert_tips);
        tv_message.setText(context.getString(R.string.is_del_visit_info));
        
        TextView yes = view.findViewById(R.id.tv_yes);
        TextView no = view.findViewById(R.id.tv_no);
        yes.setOnClickListener(clickedYes -> {
			if (deleteVisitLisenter!=null) {
				deleteVisitLisenter.onDeleteVisit(position);
			}
			alertDialog.dismiss();
		});
        no.setOnClickListener(clickedNo ->alertDialog.dismiss());
        alertDialog.show();
    }
	/**
	 * 提醒訪客申請
	 * @param record_id
	 */
	private void doSendSmsTask(String record_id) {
		String url = BaseUrlManager.getInstance().getRemindVisit();
		HashMap<String, Object>param = new HashMap<>();
		param.put("record_id",record_id);
		// The record id map is encoded by OkhttpParamsUtils into one form field named params. Only
		// the response is handled here: a success result code gives a toast, otherwise the
		// server's message is shown.
		OkHttpUtils.post().url(url).addParams("params", OkhttpParamsUtils.getRequestData(param)).build().execute(new ResponseCallback() {
			@Override
			public void onResponse(ResponseBean response) {
				if (response.getResultCode()){
					Toast.makeText(context,"发送成功",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context,response.getResultMsg(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * Posts the operator id as sys_id with the record id to the visit-data URL. On success it
	 * parses resultData as JSON and reads end_date, which defaults when absent; a failed result
	 * shows the server message, and a parse failure only prints the stack trace.
	 */
	private void getVisitDetails(String record_id,int position) {
	HashMap<String,Object> params = new HashMap<String, Object>();
	params.put("sys_id", MemoryManager.INSTANCE.getOperatorId());
	params.put("record_id",record_id);
	String url = BaseUrlManager.getInstance().getVisitDataUrl();
	OkHttpUtils.post().url(url).addParams("params", OkhttpParamsUtils.getRequestData(params)).build().execute(new ResponseCallback() {
	    // These lifecycle overrides only defer to ResponseCallback's own behaviour.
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
		    try {
			JSONObject jsonObject = new JSONObject(response.getResultData());
			String end_date = jsonObject.optString("end_date","");
			
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		}else{
		    CommonUtilsOld.showToast(response.getResultMsg());
		}
	    }
	});
	
    }
    /**
     * Must be set before a delete is confirmed, or the confirmation only closes the dialog.
     */
    public void setOnDeleteVisitLisenter(VisitListAdapter.OnDeleteVisitLisenter deleteVisitLisenter) {
        this.deleteVisitLisenter = deleteVisitLisenter;
    }

	/**
	 * Stores the type later passed to the update screen.
	 */
	public void setVistType(int mVisitType) {
		this.mVisitType = mVisitType;
	}
}
