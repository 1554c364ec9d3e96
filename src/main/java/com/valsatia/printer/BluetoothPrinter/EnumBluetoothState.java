/*
 * Five named Bluetooth connection states, plain constants carrying no data.
 */
package com.valsatia.printer.BluetoothPrinter;

public enum EnumBluetoothState {
    STATE_NONE,
    STATE_LISTEN,
    STATE_CONNECTING,
    STATE_LOST,
    STATE_CONNECTED;

    EnumBluetoothState() {
    }
}
