/*
 * Callbacks from ConnectBlueTask: onStartConnect first, then either onConnectSuccess with the
 * socket or onConnectFail.
 */
package com.valsatia.printer.BluetoothPrinter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

public interface IBluetoothConnectCallBack {
    void onStartConnect();
    void onConnectSuccess(BluetoothDevice device, BluetoothSocket bluetoothSocket);
    void onConnectFail(BluetoothDevice device, String message);
}
