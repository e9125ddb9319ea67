/*
 * Collects feedback on one flagged threat: free text plus a checkbox that is reset to checked on
 * construction and on every show. The caller must set virusItem before showing, or nothing is
 * submitted. The caller may also set listener to hear when the OK button closes the dialog.
 */
package com.albeno.av.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.android.commonlib.utils.DialogUtil;
import com.albeno.av.R;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.bean.VirusItem;
import com.albeno.launcher.stats.StatsReporter;
import com.ui.lib.customview.RegularCheckBox;

/**
 * 反馈对话框
 */
public final class FeedbackDialog extends Dialog implements View.OnClickListener {
	private RegularCheckBox checkBox;
	private EditText feedbackEdit;

	public OnSubmitListener listener;

	public VirusItem virusItem;

	public FeedbackDialog(Context context) {
		super(context, R.style.dialog);

		setContentView(R.layout.dialog_av_feedback);

		checkBox = (RegularCheckBox)findViewById(R.id.dialog_av_feedback_checkbox);
		feedbackEdit = (EditText)findViewById(R.id.dialog_av_feedback_edit_text);

		View button = findViewById(R.id.dialog_av_feedback_ok_btn);
		button.setOnClickListener(this);
		button = findViewById(R.id.dialog_av_feedback_close);
		button.setOnClickListener(this);
		button = findViewById(R.id.dialog_av_feedback_checkbox_layout);
		button.setOnClickListener(this);

		checkBox.setChecked(true);
	}

	@Override
	public final void show() {
		super.show();

		StatsReporter.report(getContext(), 10333, 1);

		// reset
		if (this.checkBox != null) {
			checkBox.setChecked(true);
		}
	}

	@Override
	public final void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.dialog_av_feedback_ok_btn) {
			// Without a virusItem nothing is sent, but the dialog still closes and the listener
			// still fires, so onSubmitted does not mean a submission happened.
			if (virusItem != null) {
				virusItem.feedbackSent = true;
				AvScanner.submitFeedback(
						feedbackEdit.getText().toString(),
						virusItem,
						isCheckboxChecked());

				StatsReporter.report(getContext(), 10331, 1);
			}
			DialogUtil.dismiss(this);

			if (listener != null) {
				listener.onSubmitted();
			}
		} else if (viewId == R.id.dialog_av_feedback_close) {
			DialogUtil.dismiss(this);

		} else if (viewId == R.id.dialog_av_feedback_checkbox_layout) {
			if (isCheckboxChecked()) {
				// 点击前为选中
				StatsReporter.report(getContext(), 10332, 1);
			}

			// Clicking the whole row toggles the box by reading its checked field and writing the
			// inverse.
			if (checkBox != null) {
				checkBox.setChecked(!checkBox.checked);
			}
		}
	}

	private boolean isCheckboxChecked() {
		// A missing checkbox counts as unchecked.
		return checkBox != null ? checkBox.checked: false;
	}

	public interface OnSubmitListener {

		void onSubmitted();
	}
}
