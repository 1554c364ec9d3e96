/*
 * Checks a Bluetooth printer from a page. On create it registers a listener with the shared
 * BluetoothService that writes the device name into one text view, then asks the service to check
 * App.printerName, and shows any thrown message as the status. printTest runs on
 * PrinterSingleThread: it builds a GBPrinter over Bluetooth commands and transmission, passes a
 * title and the printer name to YumBillTemplate between beginDoc and endDoc, and posts success or
 * the error message back to the UI thread.
 */
package com.valsatia.aggrateapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.R;
import com.valsatia.printer.BluetoothPrinter.BluetoothDataTransmission;
import com.valsatia.printer.BluetoothPrinter.BluetoothPrinterCmds;
import com.valsatia.printer.BluetoothPrinter.BluetoothService;
import com.valsatia.printer.BluetoothPrinter.GBPrinter;
import com.valsatia.printer.PrinterSingleThread;
import com.valsatia.printer.YumBillTemplate;

import java.util.Arrays;

/**
 * Connects to the printer App.printerName, shows the connected device and prints a test page.
 */
public class PrinterCheckerActivity extends BaseToolbarActivity {
    private TextView tvPrinter;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_checker);
        tvPrinter = findViewById(R.id.tv_printer);
        tvStatus = findViewById(R.id.tv_printer_status);

        BluetoothService bluetoothService = BluetoothService.getInstance();
        // The service is one shared instance, so this activity's context is set on it before the
        // listener is registered and checkService runs.
        bluetoothService.setmContext(this);
        bluetoothService.onBluetoothDeviceChanged(deviceName -> tvPrinter.setText(deviceName));
        try {
            // A failed check does not end the page; its message is shown as the status and the
            // test print can still be tried.
            bluetoothService.checkService(App.printerName);
        } catch (Exception e) {
            tvStatus.setText(e.getMessage());
        }
    }

    public void printTest(View view) {
        String title = YumBillTemplate.Font.Big2.format + getString(R.string.print_test_title);
        // Printing runs off the UI thread, so each status update goes back through runOnUiThread.
        PrinterSingleThread.execute(() -> {
            try {
                GBPrinter printer = new GBPrinter(new BluetoothPrinterCmds(), new BluetoothDataTransmission(this, App.printerName));
                printer.beginDoc();
                new YumBillTemplate().parserLines(printer, Arrays.asList(title, App.printerName));
                printer.endDoc();
                runOnUiThread(() -> tvStatus.setText(R.string.print_success));
            } catch (Exception e) {
                runOnUiThread(() -> tvStatus.setText(e.getMessage()));
            }
            // The task lambda must return a value, so it returns null once printing has finished
            // or failed.
            return null;
        });
    }
}
