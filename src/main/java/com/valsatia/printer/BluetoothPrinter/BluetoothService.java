/*
 * Holds one process-wide Bluetooth printer connection: getInstance lazily creates the single
 * object whose socket every caller shares. checkService and reStart pick a bonded device through
 * connect, which opens an RFCOMM socket in a ConnectBlueTask off the main thread. The socket is
 * stored only when the task's success callback runs, so connecting is asynchronous. sendData
 * restarts the connection when needed, polls isConnect until its timeout, then writes. A
 * registered IBluetoothDeviceChanged listener gets the device name after each stored connection.
 */
package com.valsatia.printer.BluetoothPrinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

public class BluetoothService {

    private static final String TAG = "BluetoothService";
    private BluetoothSocket mBluetoothSocket;
    private Context mContext;
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, which connect reports as an
     * exception.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private IBluetoothDeviceChanged mIBluetoothDeviceChanged;
    /**
     * Stays empty until checkService stores a name; connect matches bonded device names against
     * it.
     */
    private String mBlueDeviceName = "";
    private static BluetoothService bluetoothService;

    /**
     * Must run off the main thread: ConnectBlueTask stores its socket from onPostExecute on the
     * main thread, so sleeping there keeps a new connection from appearing before the timeout.
     */
    public void sendData(byte[] cmdAndDatas, int timeout) throws Exception {
        if (!isConnect()) {
            reStart();
        }
        boolean timeoutFlag = false;
        int i = 0;
        // wait for the connection in 200 ms steps until the timeout
        for (i = 0; i * 200 <= timeout; i++) {
            if (isConnect()) {
                mBluetoothSocket.getOutputStream().write(cmdAndDatas);
                mBluetoothSocket.getOutputStream().flush();
                break;
            } else {
                Thread.sleep(200);
            }
        }
        // With timeout 5000 the loop checks 26 times (i = 0..25); never connecting leaves i = 26,
        // and 5200 > 5000 throws. A connection seen at i = 3 breaks with 600 and no throw. Timeout
        // 0 allows a single check.
        if (i * 200 > timeout) {
            timeoutFlag = true;
        }
        if (timeoutFlag) {
            throw new Exception("send data timeout!");
        }
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    public static BluetoothService getInstance() {
        if (bluetoothService == null) {
            bluetoothService = new BluetoothService();
        }
        return bluetoothService;
    }

    /**
     * Connects only when the name is new; the same name again does nothing, even with no live
     * socket. The name is stored before connect runs, so if connect throws, a repeat call with
     * that name skips it and sendData's reStart must retry.
     */
    public void checkService(String bluetoothName) throws Exception {
        if (mBlueDeviceName == null || mBlueDeviceName.isEmpty()) {
            mBlueDeviceName = bluetoothName;
            connect();
        } else if (!mBlueDeviceName.equals(bluetoothName)) {
            mBlueDeviceName = bluetoothName;
            cancelConnect();
            connect();
        }
    }

    /**
     * Used by sendData when no socket is live; the new socket arrives later through
     * onConnectSuccess.
     */
    public void reStart() throws Exception {
        cancelConnect();
        connect();
    }

    /**
     * With exactly one bonded device, that device is used whatever its name. Otherwise the last
     * bonded device whose name contains mBlueDeviceName wins, passing over devices without a name.
     * Throws if there is no adapter, it is disabled or nothing matches.
     */
    public void connect() throws Exception {
        if (mBluetoothAdapter == null) {
            throw new Exception("your device does not support bluetooth!");
        } else if (!mBluetoothAdapter.isEnabled()) {
            throw new Exception("bluetooth disable!");
        } else {
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            BluetoothDevice blueDevice = null;
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() == 1) {
                blueDevice = pairedDevices.iterator().next();
            } else {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName() != null && device.getName().contains(mBlueDeviceName)) {
                        blueDevice = device;
                    }
                }
            }
            if (blueDevice == null) {
                throw new Exception("please reconnect!");
            } else {
                Log.d(TAG, "找到蓝牙设备:" + blueDevice.getName() );
                // connect returns as soon as the task starts; a failed attempt reaches only the
                // empty onConnectFail, so callers see it only as isConnect staying false.
                ConnectBlueTask connectBlueTask = new ConnectBlueTask(new IBluetoothConnectCallBack() {
                    @Override
                    public void onStartConnect() {

                    }

                    @Override
                    public void onConnectSuccess(BluetoothDevice device, BluetoothSocket bluetoothSocket) {
                        // Published on the UI thread when the task finishes. Until then
                        // isConnect() stays false. A socket from an earlier connect is closed first.
                        cancelConnect();
                        mBluetoothSocket = bluetoothSocket;
                        if (mIBluetoothDeviceChanged != null) {
                            mIBluetoothDeviceChanged.changed(device.getName());
                        }
                    }
                    @Override
                    public void onConnectFail(BluetoothDevice device, String message) {

                    }
                });

                connectBlueTask.execute(blueDevice);
            }
        }
    }

    /**
     * Needs both a stored socket and a live link; a socket closed by cancelConnect or by the
     * task's failure path reads false.
     */
    public boolean isConnect() {
        return mBluetoothSocket != null && mBluetoothSocket.isConnected();
    }

    /**
     * Returns false only when close throws, leaving the field set; a stored but unconnected socket
     * is dropped without close.
     */
    public boolean cancelConnect() {
        if (mBluetoothSocket != null && mBluetoothSocket.isConnected()) {
            try {
                mBluetoothSocket.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
                return false;
            }
        }
        mBluetoothSocket = null;
        return true;
    }

    /**
     * Runs the blocking socket connect in doInBackground and reports on the main thread in
     * onPostExecute, after onStartConnect from onPreExecute.
     */
    public class ConnectBlueTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {
        private IBluetoothConnectCallBack callBack;
        private BluetoothDevice bluetoothDevice;

        public ConnectBlueTask(IBluetoothConnectCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected BluetoothSocket doInBackground(BluetoothDevice... params) {
            BluetoothSocket bluetoothSocket = null;
            // Only the first device passed to execute is used, and it is kept for the callbacks.
            this.bluetoothDevice = params[0];
            try {
                Log.d(TAG, "开始连接socket,uuid:00001101-0000-1000-8000-00805F9B34FB");
                bluetoothSocket = this.bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                if (bluetoothSocket != null && !bluetoothSocket.isConnected()) {
                    bluetoothSocket.connect();
                }
            } catch (IOException connectException) {
                Log.e(TAG, "", connectException);
                // On failure the socket is closed but still returned; onPostExecute then sees it
                // unconnected and takes the fail path.
                if (bluetoothSocket != null) {
                    try {
                        bluetoothSocket.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                        Log.e(TAG, "", connectException);
                    }
                }
            }
            return bluetoothSocket;
        }

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "开始连接");
            if (this.callBack != null) {
                this.callBack.onStartConnect();
            }

        }

        @Override
        protected void onPostExecute(BluetoothSocket bluetoothSocket) {
            if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                Log.d(TAG, "连接成功");
                if (this.callBack != null) {
                    this.callBack.onConnectSuccess(this.bluetoothDevice, bluetoothSocket);
                }
            } else {
                Log.d(TAG, "连接失败");
                if (this.callBack != null) {
                    // The failure message is always empty.
                    this.callBack.onConnectFail(this.bluetoothDevice, "");
                }
            }
        }
    }

    /**
     * Holds one listener; each call replaces the previous one, and null stops notifications.
     */
    public void onBluetoothDeviceChanged(IBluetoothDeviceChanged callBack) {
        this.mIBluetoothDeviceChanged = callBack;
    }
}
