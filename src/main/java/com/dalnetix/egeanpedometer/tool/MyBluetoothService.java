/*
 * Owns one GATT connection and turns its callbacks into local broadcasts. A bound client calls
 * initialize, then connect; after ACTION_GATT_SERVICES_DISCOVERED it can call enableTXNotification
 * and writeRXCharacteristic, which both need the open link. Notified TX values are decoded as
 * UTF-8 and broadcast under EXTRA_DATA. The static isClose and mRssi share link state and signal
 * strength with other classes, and unbinding closes the connection.
 */
package com.dalnetix.egeanpedometer.tool;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.autoUpdate.Config;

/**
 * 手环蓝牙服务: the GATT link to the band's UART service. Commands are written to the RX
 * characteristic; the band's text replies arrive as TX notifications. Link events and replies go
 * out as local broadcasts.
 */
public class MyBluetoothService extends Service {

	/**
	 * These actions go through LocalBroadcastManager, so only receivers registered in this app's
	 * process get them.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.dalnetix.egeanpedometer.tool.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.dalnetix.egeanpedometer.tool.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.dalnetix.egeanpedometer.tool.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.dalnetix.egeanpedometer.tool.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.dalnetix.egeanpedometer.tool.EXTRA_DATA";
	public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.dalnetix.egeanpedometer.tool.DEVICE_DOES_NOT_SUPPORT_UART";

	private static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * Descriptor that enableTXNotification writes to turn the band's TX notifications on.
	 */
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	// true while the link is up
	public static boolean isClose = false;
	// last RSSI read over the link (dBm)
	public static int mRssi = 0;

	/**
	 * Null until initialize succeeds; connect returns false while it is null.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set by connect and by the connected callback, cleared by close; disconnect and
	 * readRemoteRssi do nothing while it is null.
	 */
	private BluetoothGatt mBluetoothGatt;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// connect() may be called off the main thread and the link may be up before it returns
				mBluetoothGatt = gatt;
				isClose = true;
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts right after connecting, and its success is what tells clients
				// the RX and TX characteristics can be used.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				isClose = false;
				// A disconnect only clears the flag and broadcasts; the Gatt object stays until
				// close is called.
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends no broadcast at all.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Only the TX characteristic is forwarded; notifications from any other characteristic
			// are dropped.
			if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
				Intent intent = new Intent(ACTION_DATA_AVAILABLE);
				try {
					// If the charset were unsupported, the intent would still be sent, only
					// without EXTRA_DATA.
					intent.putExtra(EXTRA_DATA, new String(characteristic.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				LocalBroadcastManager.getInstance(MyBluetoothService.this).sendBroadcast(intent);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Only successful reads update the shared value, so a failed read leaves the
				// previous RSSI in place.
				mRssi = rssi;
			}
		}
	};

	private void broadcastUpdate(String action) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
	}

	/**
	 * Binder for clients in the same process; getService hands them this instance directly.
	 */
	public class LocalBinder extends Binder {
		public MyBluetoothService getService() {
			return MyBluetoothService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Every unbind tears down the link, so a client that still needs it must stay bound.
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Returns false on hardware without a Bluetooth adapter.
		return mBluetoothAdapter != null;
	}

	/** Opens a new link to the band; the result arrives as ACTION_GATT_CONNECTED. */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// Any earlier Gatt is closed first so only one connection object exists; autoConnect is
		// false, so a single direct connection attempt is made.
		close();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		// true only means the attempt started, not that the band is connected.
		return true;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public void readRemoteRssi() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readRemoteRssi();
		}
	}

	/** Subscribes to the band's replies (TX notifications). */
	public void enableTXNotification() {
		// A missing service or characteristic is reported as DEVICE_DOES_NOT_SUPPORT_UART instead
		// of throwing.
		BluetoothGattService rxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
		BluetoothGattCharacteristic txChar = rxService == null ? null : rxService.getCharacteristic(TX_CHAR_UUID);
		if (txChar == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		// Enabling locally only routes notifications to onCharacteristicChanged; writing
		// ENABLE_NOTIFICATION_VALUE to the descriptor asks the band to send them.
		mBluetoothGatt.setCharacteristicNotification(txChar, true);
		BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
	}

	/** Sends one command frame (tool.SendByte) to the band. */
	public void writeRXCharacteristic(byte[] value) {
		BluetoothGattService rxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
		BluetoothGattCharacteristic rxChar = rxService == null ? null : rxService.getCharacteristic(RX_CHAR_UUID);
		if (rxChar == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		// Each call sends the whole array in one characteristic write.
		rxChar.setValue(value);
		mBluetoothGatt.writeCharacteristic(rxChar);
	}

	/** Reports a link failure of the band with this address to the server log. */
	public void addAppExceptionLog(final String message, final String mac) {
		// The user_pn value, version name, OS release and model are read on the calling thread;
		// only the WebService call runs on the new thread, so the caller does not wait for it.
		final String pn = SharedPre.get(this, SharedPre.user_pn);
		final String version = Config.getVerName(this);
		new Thread() {
			public void run() {
				new WebService().addAppExceptionLog(pn, "2", message, version, Build.VERSION.RELEASE, Build.MODEL, mac);
			}
		}.start();
	}
}
