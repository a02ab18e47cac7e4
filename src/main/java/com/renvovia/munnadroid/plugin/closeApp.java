/*
 * Cordova plugin that ignores the action and arguments and shows an exit confirmation dialog.
 * Choosing the positive button finishes the activity and ends the process. execute returns true
 * once the dialog is shown, and false only if building or showing it throws.
 */
package com.renvovia.munnadroid.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class closeApp extends CordovaPlugin {

	/**
	 * Shared by both buttons; only BUTTON1, the positive button code, exits, while the negative
	 * button just lets the dialog close.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) { // 根据按钮来区分
			case AlertDialog.BUTTON1: // 确定按钮被按下
				// 关闭当前activity并退出进程
				cordova.getActivity().finish();
				System.exit(0);
				break;
			}
		}
	};

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean isProcess = false;
		try {
			
				AlertDialog isExit = new AlertDialog.Builder(this.cordova.getActivity()).create();
				isExit.setTitle("系统提示");
				isExit.setMessage("确定要退出吗");
				isExit.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
				isExit.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);
				isExit.show();

				isProcess = true;

			} catch (Throwable t) {
			}

		return isProcess;
	}

}
