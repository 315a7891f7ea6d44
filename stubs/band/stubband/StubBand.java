package stubband;

import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the BLE band (step counter / heart-rate band) under Robolectric: a GATT peer with
 * the UART service (RX write, TX notify) that answers each command frame of tool.SendByte with the
 * text lines the app parses. It reports only the steps, stored hours, heart rate and battery a
 * test gives it.
 */
public class StubBand {
	private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final String mac;
	private final String name;
	private final BluetoothDevice device;
	private final BluetoothGattService service;
	private final BluetoothGattCharacteristic rx;
	private final BluetoothGattCharacteristic tx;

	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private boolean notifying;
	private boolean inRange = true;
	private int rssi;

	private int openHourSteps;
	private final List<Integer> hours = new ArrayList<Integer>();
	private boolean hoursSent;
	private Integer heartRate;
	private boolean measuringHr;
	private int[] warnLimits;
	private Integer battery;
	// the clock stands at its factory time until a TIME frame sets it, then runs
	private Calendar clock = factoryClock();
	private long clockSetAt = -1;

	/** A band with this address and name, connectable at once; advertise() makes scans see it. */
	public StubBand(String mac, String name) {
		this.mac = mac;
		this.name = name;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		ShadowBluetoothDevice shadow = shadowOf(device);
		shadow.setName(name);
		shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			public void onNewGattConnection(BluetoothGatt newGatt) {
				accept(newGatt);
			}
		});
		service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		rx = new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		tx.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_READ
				| BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(rx);
		service.addCharacteristic(tx);
	}

	/**
	 * Sends one advertisement, received at this RSSI (dBm) by every running LE scan; the RSSI read
	 * over the link is this value too (0 before any advertisement).
	 */
	public void advertise(int rssi) {
		inRange = true;
		this.rssi = rssi;
		if (gatt != null) {
			shadowOf(gatt).setRssi(rssi);
		}
		byte[] nameBytes = name.getBytes();
		byte[] record = new byte[5 + nameBytes.length];
		record[0] = 2; // flags: LE general discoverable, no BR/EDR
		record[1] = 0x01;
		record[2] = 0x06;
		record[3] = (byte) (nameBytes.length + 1); // complete local name
		record[4] = 0x09;
		System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(adapter).getLeScanCallbacks())) {
			scan.onLeScan(device, rssi, record);
		}
	}

	/** Steps counted in the current (open) hour. */
	public void walk(int steps) {
		openHourSteps += steps;
	}

	/** A finished hour with this many steps, kept until a sync has fetched it (oldest first). */
	public void addHour(int steps) {
		hours.add(steps);
	}

	public void setHeartRate(int bpm) {
		heartRate = bpm;
	}

	public void setBattery(int percent) {
		battery = percent;
	}

	/** {upper, lower} of the last HRWARN frame, or null. */
	public int[] getWarnLimits() {
		return warnLimits;
	}

	/** The band goes out of range: the link drops and no link comes up until it advertises again. */
	public void dropLink() {
		inRange = false;
		if (gatt != null) {
			shadowOf(gatt).notifyDisconnection(mac);
			gatt = null;
		}
	}

	private void accept(final BluetoothGatt newGatt) {
		final ShadowBluetoothGatt shadow = shadowOf(newGatt);
		final BluetoothGattCallback appCallback = shadow.getGattCallback();
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(tx);
		shadow.setRssi(rssi);
		shadow.setGattCallback(new BluetoothGattCallback() {
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				appCallback.onConnectionStateChange(g, status, newState);
			}

			public void onServicesDiscovered(BluetoothGatt g, int status) {
				appCallback.onServicesDiscovered(g, status);
			}

			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				appCallback.onDescriptorWrite(g, descriptor, status);
				if (descriptor.getCharacteristic() == tx) {
					notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				}
			}

			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
				appCallback.onCharacteristicWrite(g, characteristic, status);
				if (characteristic == rx) {
					answer(characteristic.getValue());
				}
			}

			public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
				appCallback.onReadRemoteRssi(g, rssi, status);
			}
		});
		// the link comes up a moment after the request, as over the air
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (inRange && !shadow.isClosed()) {
					gatt = newGatt;
					app = appCallback;
					notifying = false;
					shadow.notifyConnection(mac);
				}
			}
		});
	}

	private void answer(byte[] frame) {
		String cmd = new String(frame, StandardCharsets.ISO_8859_1);
		if (cmd.startsWith("GETNOW")) {
			String line = "now," + clockText() + "," + stored() + "," + openHourSteps;
			if (measuringHr && heartRate != null) {
				line += "," + heartRate;
			}
			notify(line);
		} else if (cmd.startsWith("GETPR")) {
			notify("PRS," + hours.size() + "," + hours.size() + "," + stored());
			for (int i = 0; i < hours.size(); i++) {
				notify("P," + (i + 1) + "," + hours.get(i));
			}
			notify("GETPR");
			hoursSent = true;
		} else if (cmd.startsWith("TIME") && frame.length >= 9) {
			int yy = frame[4] & 0xff, month = frame[5] & 0xff, day = frame[6] & 0xff;
			int hour = frame[7] & 0xff, min = frame[8] & 0xff;
			if (yy > 99 || month < 1 || month > 12 || day < 1 || day > 31 || hour > 23 || min > 59) {
				notify("TIMEERROR");
				return;
			}
			clock = Calendar.getInstance();
			clock.clear();
			clock.set(2000 + yy, month - 1, day, hour, min);
			clockSetAt = System.currentTimeMillis();
			// a TIME after a GETPR acknowledges the fetched hours
			if (hoursSent) {
				hours.clear();
				hoursSent = false;
			}
			notify("TIME," + clockText());
		} else if (cmd.startsWith("BATTERY")) {
			if (battery != null) {
				notify("BATTERY," + battery);
			}
		} else if (cmd.startsWith("STARTHR")) {
			measuringHr = true;
		} else if (cmd.startsWith("STOPHR")) {
			measuringHr = false;
		} else if (cmd.startsWith("HRWARN") && frame.length >= 8) {
			warnLimits = new int[] { frame[6] & 0xff, frame[7] & 0xff };
		}
	}

	/** Steps of the finished hours the band holds. */
	private int stored() {
		int steps = 0;
		for (int h : hours) {
			steps += h;
		}
		return steps;
	}

	private void notify(String line) {
		// only over a live link whose app subscribed to TX
		if (gatt == null || !shadowOf(gatt).isConnected() || !notifying) {
			return;
		}
		byte[] value = line.getBytes();
		tx.setValue(value);
		app.onCharacteristicChanged(gatt, tx, value);
	}

	/** "yy M d H m" without zero padding; the factory time reads "15 12 9 22 55". */
	private String clockText() {
		Calendar now = (Calendar) clock.clone();
		if (clockSetAt >= 0) {
			now.add(Calendar.MILLISECOND, (int) (System.currentTimeMillis() - clockSetAt));
		}
		return (now.get(Calendar.YEAR) % 100) + " " + (now.get(Calendar.MONTH) + 1) + " "
				+ now.get(Calendar.DAY_OF_MONTH) + " " + now.get(Calendar.HOUR_OF_DAY) + " " + now.get(Calendar.MINUTE);
	}

	private static Calendar factoryClock() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2015, Calendar.DECEMBER, 9, 22, 55);
		return c;
	}
}
