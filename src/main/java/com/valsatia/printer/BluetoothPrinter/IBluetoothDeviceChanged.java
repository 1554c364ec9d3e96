/*
 * Listener given the device name after BluetoothService stores a new socket.
 */
package com.valsatia.printer.BluetoothPrinter;

public interface IBluetoothDeviceChanged {
    void changed(String deviceName);
}
