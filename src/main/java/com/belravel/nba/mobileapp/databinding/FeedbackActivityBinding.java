/*
 * Binds the feedback screen, a ScrollView root, to three EditText inputs for comments, email and
 * name, a comments label, and three LinearLayouts. bind resolves seven children by id in
 * alphabetical order of id and builds the binding only when all are present; otherwise it throws
 * with the first missing id. inflate creates R.layout.feedback_activity and routes through bind,
 * so both paths enforce the same checks.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.nba.mobileapp.R;

public final class FeedbackActivityBinding implements ViewBinding {
  /**
   * This field is kept private and exposed through getRoot, which returns the ScrollView type so
   * callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText feedbackInputComments;

  @NonNull
  public final EditText feedbackInputEmail;

  @NonNull
  public final EditText feedbackInputName;

  @NonNull
  public final LinearLayout feedbackTypeFrame;

  @NonNull
  public final FontTextView inputCommentsLabel;

  @NonNull
  public final LinearLayout inputEmailGroup;

  @NonNull
  public final LinearLayout inputNameGroup;

  private FeedbackActivityBinding(@NonNull ScrollView rootView,
      @NonNull EditText feedbackInputComments, @NonNull EditText feedbackInputEmail,
      @NonNull EditText feedbackInputName, @NonNull LinearLayout feedbackTypeFrame,
      @NonNull FontTextView inputCommentsLabel, @NonNull LinearLayout inputEmailGroup,
      @NonNull LinearLayout inputNameGroup) {
    this.rootView = rootView;
    this.feedbackInputComments = feedbackInputComments;
    this.feedbackInputEmail = feedbackInputEmail;
    this.feedbackInputName = feedbackInputName;
    this.feedbackTypeFrame = feedbackTypeFrame;
    this.inputCommentsLabel = inputCommentsLabel;
    this.inputEmailGroup = inputEmailGroup;
    this.inputNameGroup = inputNameGroup;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the ScrollView root gets no parent-derived layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the ScrollView root that bind casts.
    // parent, when given, only supplies layout parameters here.
    View root = inflater.inflate(R.layout.feedback_activity, parent, false);
    if (attachToParent) {
      // parent is dereferenced only on this path, so a null parent is fine only while
      // attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by id.
    int id;
    // There are seven lookups in order, and a break from any of them leaves id at that lookup's
    // id. For example, if the name input exists but feedback_type_frame does not, the last three
    // lookups are skipped and that frame's id is reported.
    missingId: {
      id = R.id.feedback_input_comments;
      EditText feedbackInputComments = ViewBindings.findChildViewById(rootView, id);
      if (feedbackInputComments == null) {
        break missingId;
      }

      id = R.id.feedback_input_email;
      EditText feedbackInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (feedbackInputEmail == null) {
        break missingId;
      }

      id = R.id.feedback_input_name;
      EditText feedbackInputName = ViewBindings.findChildViewById(rootView, id);
      if (feedbackInputName == null) {
        break missingId;
      }

      id = R.id.feedback_type_frame;
      LinearLayout feedbackTypeFrame = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTypeFrame == null) {
        break missingId;
      }

      id = R.id.input_comments_label;
      FontTextView inputCommentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputCommentsLabel == null) {
        break missingId;
      }

      id = R.id.input_email_group;
      LinearLayout inputEmailGroup = ViewBindings.findChildViewById(rootView, id);
      if (inputEmailGroup == null) {
        break missingId;
      }

      id = R.id.input_name_group;
      LinearLayout inputNameGroup = ViewBindings.findChildViewById(rootView, id);
      if (inputNameGroup == null) {
        break missingId;
      }

      // All seven children are non-null here. The cast requires the supplied root to be a
      // ScrollView.
      return new FeedbackActivityBinding((ScrollView) rootView, feedbackInputComments,
          feedbackInputEmail, feedbackInputName, feedbackTypeFrame, inputCommentsLabel,
          inputEmailGroup, inputNameGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
