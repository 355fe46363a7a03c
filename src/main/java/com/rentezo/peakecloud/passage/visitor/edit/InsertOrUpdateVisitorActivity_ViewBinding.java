// Generated code from Butter Knife. Do not modify!
package com.rentezo.peakecloud.passage.visitor.edit;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.rentezo.peakecloud.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds InsertOrUpdateVisitorActivity's form views, routes six clickable views to its
 * onViewClicked and loads two string arrays from resources; unbind undoes the views and listeners.
 */
public class InsertOrUpdateVisitorActivity_ViewBinding implements Unbinder {
  private InsertOrUpdateVisitorActivity target;

  /**
   * These six fields keep the clickable views so unbind can remove their listeners later.
   */
  private View view7f0900ca;

  private View view7f090182;

  private View view7f090179;

  private View view7f09017b;

  private View view7f090176;

  private View view7f090183;

  @UiThread
  public InsertOrUpdateVisitorActivity_ViewBinding(InsertOrUpdateVisitorActivity target) {
    // Searches the window's decor view, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InsertOrUpdateVisitorActivity_ViewBinding(final InsertOrUpdateVisitorActivity target,
      View source) {
    this.target = target;

    View view;
    // Every required lookup throws if its id is missing or the view is not of the stated class,
    // e.g. et_phone must be an EditText.
    target.mBarTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'mBarTitle'", TextView.class);
    target.mEdVisitor = Utils.findRequiredViewAsType(source, R.id.et_visiters, "field 'mEdVisitor'", EditText.class);
    target.mEdPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEdPhone'", EditText.class);
    target.mCardNo = Utils.findRequiredViewAsType(source, R.id.et_idcardno, "field 'mCardNo'", EditText.class);
    // toolbar, mFaceFragLayout and mFaceLayout are typed as ViewGroup, so any layout class under
    // those ids is accepted.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    target.mEvent = Utils.findRequiredViewAsType(source, R.id.et_event, "field 'mEvent'", EditText.class);
    target.mFaceFragLayout = Utils.findRequiredViewAsType(source, R.id.fl_face, "field 'mFaceFragLayout'", ViewGroup.class);
    target.mFaceLayout = Utils.findRequiredViewAsType(source, R.id.layout_face, "field 'mFaceLayout'", ViewGroup.class);
    target.mFaceView = Utils.findRequiredViewAsType(source, R.id.edit_face, "field 'mFaceView'", ImageView.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
    target.mCardTypeValue = Utils.findRequiredViewAsType(source, R.id.card_type_value, "field 'mCardTypeValue'", TextView.class);
    target.mTipsTime = Utils.findRequiredViewAsType(source, R.id.tips_time, "field 'mTipsTime'", EditText.class);
    // The local view is reused for each click source; the field assignment right after keeps each
    // reference past the constructor.
    view = Utils.findRequiredView(source, R.id.ll_left, "method 'onViewClicked'");
    view7f0900ca = view;
    // All six listeners call the same onViewClicked with the clicked view, so the activity must
    // branch on that view's id; the debouncing listener drops repeat clicks that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_face_bt, "method 'onViewClicked'");
    view7f090182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The start-time and end-time rows are bound as click targets, separate from the mStartTime
    // and mEndTime text fields.
    view = Utils.findRequiredView(source, R.id.rl_start_time, "method 'onViewClicked'");
    view7f090179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_end_time, "method 'onViewClicked'");
    view7f09017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_card_type, "method 'onViewClicked'");
    view7f090176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last click source; like the others it must exist in the layout or binding throws.
    view = Utils.findRequiredView(source, R.id.certain, "method 'onViewClicked'");
    view7f090183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    // The arrays are read through the source view's context, so they follow its current resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    // These two fields hold strings, not views, so unbind leaves them set.
    target.mCardType = res.getStringArray(R.array.certificate_type);
    target.mPicSource = res.getStringArray(R.array.pic_source);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsertOrUpdateVisitorActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields drops the activity's references to its views.
    target.mBarTitle = null;
    target.mEdVisitor = null;
    target.mEdPhone = null;
    target.mCardNo = null;
    target.toolbar = null;
    target.mEvent = null;
    target.mFaceFragLayout = null;
    target.mFaceLayout = null;
    target.mFaceView = null;
    target.mEndTime = null;
    target.mStartTime = null;
    target.mCardTypeValue = null;
    target.mTipsTime = null;

    // Each listener is removed before its reference is dropped, so no click can reach the activity
    // after unbind.
    view7f0900ca.setOnClickListener(null);
    view7f0900ca = null;
    view7f090182.setOnClickListener(null);
    view7f090182 = null;
    view7f090179.setOnClickListener(null);
    view7f090179 = null;
    view7f09017b.setOnClickListener(null);
    view7f09017b = null;
    view7f090176.setOnClickListener(null);
    view7f090176 = null;
    view7f090183.setOnClickListener(null);
    view7f090183 = null;
  }
}
