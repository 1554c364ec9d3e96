/*
 * Adapts the shared BluetoothService singleton to IDataTransmission. Each instance keeps only a
 * device name, a send timeout in milliseconds and an open flag, while the socket lives in the
 * singleton and is shared by all instances. openIO asks the service to connect, and
 * sendDataToTerminal passes bytes and the timeout to BluetoothService.sendData.
 */
package com.valsatia.printer.BluetoothPrinter;

import android.content.Context;

import com.valsatia.printer.comminterface.IDataTransmission;

import java.io.ByteArrayOutputStream;

public class BluetoothDataTransmission implements IDataTransmission {
    private Context mContext;
    private String mBluetoothName;
    private boolean isOpened;
    private int timeout;

    public BluetoothDataTransmission(Context context) {
        // BluetoothService.connect matches this default name against bonded device names by
        // substring.
        mBluetoothName = "printer";
        this.isOpened = false;
        this.timeout = 5000;
        this.mContext = context;
    }

    public BluetoothDataTransmission(Context context, int timeout) {
        mBluetoothName = "printer";
        this.isOpened = false;
        this.mContext = context;
        this.timeout = timeout;
    }

    /**
     * Only this constructor connects at once; failures such as Bluetooth being off are printed and
     * swallowed, leaving a later openIO or send to connect.
     */
    public BluetoothDataTransmission(Context context, String bluetoothName) {
        this.isOpened = false;
        this.timeout = 5000;
        this.mContext = context;
        mBluetoothName = bluetoothName;
        BluetoothService blueService = null;
        try {
            blueService = BluetoothService.getInstance();
            blueService.setmContext(this.mContext);
            blueService.checkService(bluetoothName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public boolean readDataFromTerminal(ByteArrayOutputStream stuffBuff) throws Exception {
        return false;
    }

    @Override
    public boolean sendDataToTerminal(byte[] cmdAndDatas) throws Exception {
        // Returns true whenever sendData returns; a timeout or connect failure surfaces as an
        // exception instead.
        BluetoothService blueService = BluetoothService.getInstance();
        blueService.sendData(cmdAndDatas, this.timeout);
        return true;
    }

    @Override
    public boolean openIO() throws Exception {
        BluetoothService blueService = BluetoothService.getInstance();
        // Does nothing when the service already targets this name, and the connect it starts
        // finishes later, so true does not mean a socket is ready.
        blueService.checkService(mBluetoothName);
        this.isOpened = true;
        return true;
    }

    @Override
    public boolean closeIO() throws Exception {
        // Only clears the local flag; the shared socket is left open in BluetoothService.
        this.isOpened = false;
        return true;
    }
}
