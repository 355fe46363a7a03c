/*
 * Connects VisitInfoActivity's annotated fields to views found under a root view, fills its string
 * array and title from resources, and routes clicks on four views to onViewClicked. The
 * one-argument constructor uses the window's decor view as that root. unbind clears the fields and
 * listeners again and may run only once.
 */
package com.rentezo.peakecloud.passage.visitor.info;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentezo.peakecloud.R;

public class VisitInfoActivity_ViewBinding implements Unbinder {
  private VisitInfoActivity target;

  private View approvePassView;
  private View approveFailView;
  private View visitorPermisView;
  private View leftView;

  public VisitInfoActivity_ViewBinding(VisitInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VisitInfoActivity_ViewBinding(final VisitInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.visitorName = Utils.findRequiredViewAsType(source, R.id.visitor_name, "field 'visitorName'", TextView.class);
    target.permitValue = Utils.findRequiredViewAsType(source, R.id.permit_value, "field 'permitValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.approve_pass, "field 'mApprovePass' and method 'onViewClicked'");
    target.mApprovePass = Utils.castView(view, R.id.approve_pass, "field 'mApprovePass'", TextView.class);
    approvePassView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // sends one audit request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.approve_fail, "field 'mApproveFail' and method 'onViewClicked'");
    target.mApproveFail = Utils.castView(view, R.id.approve_fail, "field 'mApproveFail'", TextView.class);
    approveFailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ViewGroup.class);
    target.editFace = Utils.findRequiredViewAsType(source, R.id.edit_face, "field 'editFace'", ImageView.class);
    target.faceLayout = Utils.findRequiredViewAsType(source, R.id.face_layout, "field 'faceLayout'", ViewGroup.class);
    // visitor_permis and ll_left have no field; they are kept only so their listeners can be
    // removed in unbind.
    view = Utils.findRequiredView(source, R.id.visitor_permis, "method 'onViewClicked'");
    visitorPermisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_left, "method 'onViewClicked'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // Resources come from the source view's context, the same one the layout was inflated with.
    target.certiType = res.getStringArray(R.array.certificate_type);
    target.title = res.getString(R.string.visitor_info);
  }

  @Override
  public void unbind() {
    VisitInfoActivity target = this.target;
    // A second call throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.visitorName = null;
    target.permitValue = null;
    target.mApprovePass = null;
    target.mApproveFail = null;
    target.toolbar = null;
    target.editFace = null;
    target.faceLayout = null;

    // Removing the listeners ensures the views no longer reference the activity through target.
    approvePassView.setOnClickListener(null);
    approvePassView = null;
    approveFailView.setOnClickListener(null);
    approveFailView = null;
    visitorPermisView.setOnClickListener(null);
    visitorPermisView = null;
    leftView.setOnClickListener(null);
    leftView = null;
  }
}
