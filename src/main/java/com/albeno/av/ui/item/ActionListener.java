/*
 * A two-callback contract for confirming or cancelling a pending action.
 */
package com.albeno.av.ui.item;

public interface ActionListener {
	void onConfirm();
	void onCancel();
}
