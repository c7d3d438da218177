package com.garravio.brinotra.beacons;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 商场蓝牙扫描: runBeacons starts a Bluetooth LE scan for the mall's beacons when the device has
 * Bluetooth turned on, and logs each beacon heard. MallUtil runs it every time the mall info loads;
 * the scan uses one callback for the whole app, so a scan already running is not started twice.
 */
public class Beacons {

	/**
	 * Static, so every Beacons instance registers this same callback object; scanRecord is not
	 * read.
	 */
	private static BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Common.println("beacon: " + device.getAddress() + " rssi: " + rssi);
		}
	};

	private Context context;

	public Beacons(Context context) {
		this.context = context;
	}

	/**
	 * Without a Bluetooth adapter, or with Bluetooth off, no scan is started.
	 */
	public void runBeacons() {
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// With no Bluetooth service nothing is scanned.
		if (bluetoothManager == null) {
			return;
		}
		BluetoothAdapter adapter = bluetoothManager.getAdapter();
		if (adapter != null && adapter.isEnabled()) {
			// The scan keeps running after this returns; nothing here stops it.
			adapter.startLeScan(mLeScanCallback);
		}
	}
}
