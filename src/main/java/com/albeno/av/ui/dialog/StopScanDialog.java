/*
 * Asks whether to stop a running scan and passes the choice to a listener. Neither button
 * dismisses the dialog, so the listener receives the dialog itself and has to dismiss it. With no
 * listener set, both buttons do nothing. Callers set the public contentText to change the message.
 */
package com.albeno.av.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albeno.av.R;

/**
 * 停止扫描对话框
 */
public final class StopScanDialog extends Dialog implements View.OnClickListener {
	private Context context;

	public TextView contentText;
	private TextView continueButton;
	private TextView stopButton;

	public StopScanListener listener;

	public StopScanDialog(Context context) {
		super(context, R.style.dialog);

		this.context = context;

		setContentView(R.layout.dialog_av_stop_scan_alert);

		contentText = (TextView)findViewById(R.id.av_stop_scan_alert_content);
		continueButton = (TextView)findViewById(R.id.av_stop_scan_alert_continue);
		stopButton = (TextView)findViewById(R.id.av_stop_scan_alert_stop);

		continueButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		// Buttons are matched by view reference rather than by id.
		if (v == stopButton) {
			if (listener != null) {
				listener.onStop(this);
			}
		} else if (v == continueButton) {
			if (listener != null) {
				listener.onContinue(this);
			}
		}
	}

	public interface StopScanListener {
		void onStop(StopScanDialog stopScanDialog);
		void onContinue(StopScanDialog stopScanDialog);
	}
}
