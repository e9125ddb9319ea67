/*
 * Gives UI code one entry point to an advertising back end, which is installed at runtime through
 * the static setCallback(AdsCallback), plus a scan-result helper and a result-screen launcher. The
 * back end lives in a single static field shared by every caller, so it must be installed before
 * the forwarding methods have any effect. Until then, registerListeners, the remove methods and
 * setCallback(Activity) do nothing.
 */
package com.albeno.av.ui.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.albeno.av.lib.AvScanner;
import com.antivirus.AntiVirusResultActivity;
import com.lib.ads.AdListener;

import java.util.List;

import org.saturn.stark.nativeads.d_2;

/**
 * 广告代理类
 */
public final class AdsDelegate {
	private static final AdsDelegate instance = new AdsDelegate();

	public static AdsDelegate getInstance() {
		return instance;
	}

	public void registerListeners(AdListener empty, AdListener first, AdListener second) {
		if (callback != null) {
			// Arguments are passed by position: empty, first and second become primary, secondary
			// and tertiary.
			callback.registerListeners(empty, first, second);
		}
	}

	/**
	 * All three remove methods share one unregister call, so the slot a listener was registered in
	 * does not change how it is removed.
	 */
	public void removeEmptyListener(AdListener listener) {
		removeListener(listener);
	}

	public void removeFirstListener(AdListener listener) {
		removeListener(listener);
	}

	public void removeSecondListener(AdListener listener) {
		removeListener(listener);
	}

	private void removeListener(AdListener listener) {
		if (callback != null) {
			callback.unregisterListener(listener);
		}
	}

	public void openResult(Context context, Bundle extras) {
		AntiVirusResultActivity.start(context, extras);
	}

	/**
	 * 上次扫描没有威胁
	 */
	public boolean isSafe() {
		return AvScanner.getVirusItems().isEmpty();
	}

	/**
	 * The finished scan screen becomes the ad target.
	 */
	public void setCallback(Activity activity) {
		// This instance overload does not replace the static back end; it only hands the activity
		// to the back end as its target.
		if (callback != null) {
			callback.setTarget(activity);
		}
	}

	/**
	 * Set once per process and shared with every getInstance() caller; null means no back end is
	 * installed.
	 */
	private static AdsCallback callback = null;

	public static void setCallback(AdsCallback callback) {
		AdsDelegate.callback = callback;
	}

	public static AdsCallback getCallback() {
		return callback;
	}

	public interface AdsCallback {
		void initialize(Context context);

		void initializeWithState(Context context, Bundle savedInstanceState);

		void bindService(ServiceConnection conn);

		void bindServiceWithAction(ServiceConnection conn, String intentAction);

		String getAdsKey();

		void registerListener(AdListener adListener);

		void registerListeners(AdListener primary, AdListener secondary,
				AdListener tertiary);

		void setTarget(Object target);

		void setTargetWithKey(Object target, String key);

		List<d_2> getAdItems();

		void unregisterListener(AdListener adListener);

		void loadAd(AdListener adListener);

		boolean isReady();

		void showAd(AdListener adListener);

		void destroyAd(AdListener adListener);
	}
}
