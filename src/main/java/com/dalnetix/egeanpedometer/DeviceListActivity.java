/*
 * Lists nearby BLE devices during a fixed scan window and returns the one the user taps. onCreate
 * arms a delayed stop and then starts the scan. Each scan report is moved to the UI thread, where
 * the device is recorded once and its latest RSSI kept, and the adapter draws from those two
 * collections. A tap saves the address and a model code to shared preferences before finishing
 * with the result.
 */
package com.dalnetix.egeanpedometer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.tool.SharedPre;

/**
 * 搜索设备: scans for BLE devices for 10 s and lists them. The picked device is returned as
 * EXTRA_DEVICE (address) and EXTRA_RSSI (text), and kept in SharedPre.SEARCH_MAC for the bind.
 */
public class DeviceListActivity extends Activity {
	/**
	 * Scan window in milliseconds: 10000 ms lets the scan run 10 seconds before stopScan.
	 */
	private static final long SCAN_PERIOD = 10000;

	private BluetoothAdapter mBluetoothAdapter;
	private TextView mEmptyList;
	private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	/**
	 * Latest RSSI per device address; each report overwrites the previous one, so a device seen at
	 * -70 and then at -60 shows -60.
	 */
	private Map<String, Integer> devRssiValues = new HashMap<String, Integer>();
	private DeviceAdapter deviceAdapter;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mEmptyList = (TextView) findViewById(R.id.empty);
		deviceAdapter = new DeviceAdapter();
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(deviceAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The stop is scheduled before the scan starts so the scan always has an end; onDestroy
		// cancels it if the screen closes first.
		mHandler.postDelayed(stopScan, SCAN_PERIOD);
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	private Runnable stopScan = new Runnable() {
		public void run() {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			// The empty-list text changes only when no device arrived during the whole window.
			if (deviceList.isEmpty()) {
				mEmptyList.setText(R.string.no_ble_devices);
			}
		}
	};

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// The collections are only changed on the UI thread, the same thread the adapter reads
			// them on.
			runOnUiThread(new Runnable() {
				public void run() {
					devRssiValues.put(device.getAddress(), rssi);
					// BluetoothDevice equality compares addresses, so repeat reports refresh the
					// RSSI without adding a second row.
					if (!deviceList.contains(device)) {
						deviceList.add(device);
					}
					mEmptyList.setVisibility(View.GONE);
					deviceAdapter.notifyDataSetChanged();
				}
			});
		}
	};

	private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String address = deviceList.get(position).getAddress();
			SharedPre.save(DeviceListActivity.this, SharedPre.SEARCH_MAC, address);
			// the bind stores PRODUCT_MODEL as the new row's model; the band's name tells it (SelectDeviceColorActivity)
			SharedPre.save(DeviceListActivity.this, SharedPre.PRODUCT_MODEL,
					"DALNETIX_HR".equals(deviceList.get(position).getName()) ? "303" : "302");
			// The RSSI goes back as decimal text, e.g. -65 becomes "-65"; a listed device always
			// has an entry because its RSSI is stored before it is added.
			Intent result = new Intent();
			result.putExtra(BluetoothDevice.EXTRA_DEVICE, address);
			result.putExtra(BluetoothDevice.EXTRA_RSSI, String.valueOf(devRssiValues.get(address)));
			setResult(RESULT_OK, result);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the pending stop and the scan are cancelled so neither callback touches the
		// destroyed activity.
		mHandler.removeCallbacks(stopScan);
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}

	/**
	 * Reads straight from deviceList and devRssiValues; notifyDataSetChanged in the scan callback
	 * makes it redraw.
	 */
	class DeviceAdapter extends BaseAdapter {
		public int getCount() {
			return deviceList.size();
		}

		public Object getItem(int position) {
			return deviceList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a non-null convertView is reused and only its three text fields are
		 * overwritten.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.device_element, parent, false);
			}
			BluetoothDevice device = deviceList.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(device.getName());
			((TextView) convertView.findViewById(R.id.address)).setText(device.getAddress());
			((TextView) convertView.findViewById(R.id.rssi)).setText(devRssiValues.get(device.getAddress()) + " dBm");
			return convertView;
		}
	}
}
