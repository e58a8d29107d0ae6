/*
 * Shows Bluetooth devices in a list inside a dialog that back and outside touches cannot cancel,
 * sized to 90% of the screen width. builder inflates the layout, creates the backing list if it is
 * absent, attaches a ScanningAdapter to the RecyclerView and builds the Dialog. After that,
 * setList passes new devices to the adapter and show displays the dialog.
 */
package word.hello.com.module.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.timingspray.R;

import java.util.ArrayList;
import java.util.List;

import word.hello.com.module.adapter.recycler.ScanningAdapter;
import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.utils.Tools;

/**
 * 扫描请求框
 *
 */
public class ScannerDialog {

	private BaseActivity mContext;
	private Dialog dialog;
	private OnNameListener listener;
	private List<BluetoothDevice> list;
	private RecyclerView recyclerDevices;
	private ScanningAdapter adapter;

	public ScannerDialog builder(BaseActivity context) {
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.scanner_dialog, null);
		// The list is created only once, so a second call to builder reuses the same instance for
		// the new adapter.
		if (list == null) {
			list = new ArrayList<>();
		}
		recyclerDevices = view.findViewById(R.id.recycler_scanner);
		initAdapter();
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

	private void initAdapter() {
		adapter = new ScanningAdapter(mContext, list);
		Tools.setRecyclerLine(mContext, recyclerDevices, R.drawable.recycler_line_1);
		recyclerDevices.setAdapter(adapter);
		// The item click handler has an empty body, so tapping a device does nothing here.
		adapter.setOnItemClickListener((view, device, position) -> {
		});
	}

	/**
	 * Delegates to the adapter, so builder must have run first.
	 */
	public void setList(List<BluetoothDevice> list) {
		adapter.setList(list);
	}

	public void show() {
		if (dialog == null || dialog.isShowing())
			return;
		dialog.show();
	}

	public ScannerDialog setListener(OnNameListener listener) {
		this.listener = listener;
		return this;
	}

	public interface OnNameListener {
		void update(String name);
	}

}
