/*
 * Asks for a new name in a dialog that back and outside touches cannot cancel, and hands a
 * non-empty result to an OnNameListener. builder wires the close and save buttons and builds the
 * Dialog; setListener and show are then called on the returned object.
 */
package word.hello.com.module.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selviro.timingspray.R;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.utils.StringUtils;
import word.hello.com.module.utils.Tools;
import word.hello.com.module.view.ClearableViewEditText;

/**
 * 修改name
 *
 */
public class UpdatNameDialog {

	private BaseActivity mContext;
	private Dialog dialog;
	private OnNameListener listener;

	public UpdatNameDialog builder(BaseActivity context) {
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		ClearableViewEditText device_name = view.findViewById(R.id.name_edit);
		// Closing reports nothing to the listener.
		view.findViewById(R.id.name_close).setOnClickListener(v -> dialog.dismiss());
		view.findViewById(R.id.name_save).setOnClickListener(v -> {
			String name = device_name.getText().toString();
			// An empty entry only shows a toast and leaves the dialog open so the user can try
			// again.
			if (StringUtils.isEmpty(name)) {
				mContext.showToast(mContext.getString(R.string.update_name_null));
			}
			else {
				// The dialog is dismissed before update is called, and the listener must be set by
				// then.
				dialog.dismiss();
				listener.update(name);
			}
		});
		dialog = new Dialog(mContext, R.style.AlertDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (Tools.getScreenWidth(mContext) * 0.9); // 宽度
		window.setAttributes(lp);

		return this;
	}

	/**
	 * Does nothing before builder has run or while the dialog is already showing.
	 */
	public void show() {
		if (dialog == null || dialog.isShowing())
			return;
		dialog.show();
	}

	public UpdatNameDialog setListener(OnNameListener listener) {
		this.listener = listener;
		return this;
	}

	public interface OnNameListener {
		void update(String name);
	}

}
