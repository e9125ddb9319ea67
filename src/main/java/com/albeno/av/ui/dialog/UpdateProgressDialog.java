/*
 * Shows a titled progress bar, a percentage line and one action button for a database update.
 * Callers push progress through setProgress with track set, which feeds a ProgressTracker. The
 * tracker reports back through its listener, and that callback moves the bar and forwards the
 * value to the UpdateProgressListener. show resets the bar and status text to zero before starting
 * the tracker, and both dismissing and cancelling report onCancelled.
 */
package com.albeno.av.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonlib.util.ProgressTracker;
import com.albeno.av.R;

import java.util.Locale;

public final class UpdateProgressDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
		View.OnClickListener {
	private Context context;

	private TextView titleText;
	private TextView statusText;
	public TextView actionButton;
	public ProgressBar progressBar;

	public UpdateProgressListener listener;
	public boolean highPrecision; // default false

	private ProgressTracker progressTracker;

	public UpdateProgressDialog(Context context, String title) {
		super(context, R.style.dialog);

		this.context = context;

		setContentView(R.layout.layout_dialog_update_progress);

		titleText = (TextView)findViewById(R.id.update_progress_dialog_title);
		statusText = (TextView)findViewById(R.id.update_progress_dialog_status);
		actionButton = (TextView)findViewById(R.id.update_progress_dialog_btn);
		actionButton.setOnClickListener(this);

		progressBar = (ProgressBar)findViewById(R.id.update_progress_dialog_progress_bar);

		setOnDismissListener(this);
		setOnCancelListener(this);

		progressTracker = new ProgressTracker();
		// Sets the tracker's reporting interval, in the units that ProgressTracker defines.
		progressTracker.interval = 300;
		progressTracker.listener = new ProgressTracker.Listener() {
			@Override
			public void onProgress(long progress) {
				// With no listener set, the bar is not moved either, so progress shows only once a
				// listener is attached.
				if (progressBar == null || listener == null) {
					return;
				}
				setProgress((int)progress, false);
				listener.onProgressChanged(progress);
			}

			@Override
			public void onComplete(long progress) {
				// Completion is reported only when the final value equals the bar's maximum. With
				// a max of 100, a final 100 calls onCompleted and 99 does not. With no bar, total
				// is -1 and never matches.
				long total = progressBar != null ? progressBar.getMax(): -1;
				if (progress == total && listener != null) {
					listener.onCompleted();
				}
			}
		};

		if (titleText != null) {
			titleText.setText(title);
		}
	}

	/**
	 * Formats the whole-number percentage into the status template and appends a percent sign; the
	 * bar itself is left unchanged.
	 */
	public void setStatusText(int progress) {
		if (statusText != null) {
			String status = String.format(Locale.US,
					context.getString(R.string.av_dialog_updating_db_status), progress)
					+ "%";
			statusText.setText(status);
		}
	}

	public void setProgress(int progress, boolean track) {
		if (track) {
			if (progressTracker != null) {
				// With highPrecision the value is multiplied by 100 before tracking, so 5 becomes
				// 500; the bar's maximum must use the same scale for completion to match.
				progressTracker.onProgressValue(highPrecision ? progress * 100: progress);
			}
		} else {
			// The untracked path sets the bar at once; the tracker callback also uses this path.
			if (progressBar != null) {
				progressBar.setProgress(progress);
			}
		}
	}

	@Override
	public void show() {
		super.show();

		setProgress(0, false); // reset
		setStatusText(0); // reset

		if (progressTracker != null) {
			progressTracker.start();
		}
	}

	/**
	 * Android runs the dismiss listener after a cancel as well, so one cancel can deliver
	 * onCancelled twice. A dismiss after completion also reports onCancelled.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (listener != null) {
			listener.onCancelled();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.onCancelled();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.update_progress_dialog_btn) {
			if (listener != null) {
				listener.onButtonClick();
			}
		}
	}

	public interface UpdateProgressListener {
		void onButtonClick();
		void onProgressChanged(long progress);
		void onCancelled();
		void onCompleted();
	}
}
