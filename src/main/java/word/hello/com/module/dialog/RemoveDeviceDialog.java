/*
 * Builds a confirmation dialog whose texts and buttons depend on selectType, and passes the user's
 * choice to an OnRemoveListener. builder inflates the view, sets it up for types 0 to 4, wires the
 * buttons and creates a Dialog that cannot be cancelled by back or outside touch. setListener and
 * show are then called on the returned object. The main button reports its action and dismisses,
 * while the cancel and close controls cancel, which reports onDismiss with the same type.
 */
package word.hello.com.module.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.timingspray.R;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.utils.Tools;

/**
 * 点击删除请求框
 *
 */
public class RemoveDeviceDialog {

	private BaseActivity mContext;
	private Dialog dialog;
	private TextView hint;
	private OnRemoveListener listener;

	public RemoveDeviceDialog builder(BaseActivity context, int selectType) {
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.remove_dialog, null);
		TextView remove_dialog = view.findViewById(R.id.dialog_remove);
		hint = view.findViewById(R.id.dialog_hint);
		ImageView remove_dialog_power = view.findViewById(R.id.dialog_power);
		TextView remove_dialog_cancel = view.findViewById(R.id.dialog_return);
		// Type 2 only informs: it shows the power image and hides both buttons, leaving the close
		// control. Type 3 keeps the layout's hint text, which setHint can replace. Values outside
		// 0 to 4 keep all the layout's texts.
		if(selectType == 0){
			hint.setText(mContext.getString(R.string.remove_device_hint));
			remove_dialog.setText(mContext.getString(R.string.remove));
		} else if(selectType == 1){
			hint.setText(Html.fromHtml(context.getString(R.string.hint_refill)));
			remove_dialog.setText(mContext.getString(R.string.reset));
		}else if (selectType == 2) {
			remove_dialog_power.setVisibility(View.VISIBLE);
			remove_dialog.setVisibility(View.GONE);
			remove_dialog_cancel.setVisibility(View.GONE);
			hint.setText(mContext.getString(R.string.power_hint));
		}else if (selectType == 3) {
			remove_dialog.setText(R.string.update_ota);
		}else if (selectType == 4) {
			hint.setText(Html.fromHtml(context.getString(R.string.hint_new_battery)));
			remove_dialog.setText(mContext.getString(R.string.reset));
			remove_dialog.setText(R.string.hint_new_battery_yes);
			remove_dialog_cancel.setText(R.string.hint_new_battery_no);
		}
		// Types 0, 1, 3 and 4 call the listener; for type 2 this button just closes the dialog. The
		// listener must be set before a click.
		remove_dialog.setOnClickListener(v -> {
			if (selectType == 0) {
				listener.removeDevice();
			} else if(selectType == 1){
				listener.resetDevice();
			}else if (selectType ==  3) {
				listener.otaUpdate();
			}else if (selectType == 4) {
				listener.resetBattery();
			}
			dialog.dismiss();
		});
		// cancel, unlike the dismiss in the main button, triggers the cancel listener below, so
		// only these two controls report onDismiss.
		remove_dialog_cancel.setOnClickListener(v -> dialog.cancel());
		view.findViewById(R.id.dialog_close).setOnClickListener(v -> dialog.cancel());
		dialog = new Dialog(mContext, R.style.AlertDialogStyle);
		// Back and outside touches are both blocked, so the close and cancel controls are the only
		// ways to cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog takes 90% of the screen width, e.g. 972 px on a screen 1080 px wide.
		lp.width = (int) (Tools.getScreenWidth(mContext) * 0.9); // 宽度
		window.setAttributes(lp);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss(selectType);
				}
			}
		});
		return this;
	}
	/**
	 * Valid only after builder has assigned hint.
	 */
	public void setHint(String hints) {
		hint.setText(hints);
	}
	public void show() {
		if (dialog == null || dialog.isShowing())
			return;
		dialog.show();
	}

	public RemoveDeviceDialog setListener(OnRemoveListener listener) {
		this.listener = listener;
		return this;
	}
	public interface OnRemoveListener {
		void removeDevice();
		void resetDevice();
		void resetBattery();
		void otaUpdate();
		// 监听 Dialog 关闭事件
		void onDismiss(int selectType);
	}

}
