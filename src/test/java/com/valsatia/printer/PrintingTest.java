/*
 * Exercises printing at two levels. GBPrinter and YumBillTemplate write into a Recorder that keeps
 * every byte, and the BluetoothService singleton talks to shadow Bluetooth devices whose socket
 * output printed() reads back. bond() prepares the bonded devices before any test that connects.
 * Expected output is built from ESC/POS pieces with concat() and bytes(), with text in GBK.
 */
package com.valsatia.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.TextView;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.AppTestBase;
import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.WebJSInterface;
import com.valsatia.aggrateapp.activity.PrinterCheckerActivity;
import com.valsatia.printer.BluetoothPrinter.BluetoothPrinterCmds;
import com.valsatia.printer.BluetoothPrinter.BluetoothService;
import com.valsatia.printer.BluetoothPrinter.GBPrinter;
import com.valsatia.printer.comminterface.IDataTransmission;
import com.valsatia.printer.utils.StringAlign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest extends AppTestBase {

    /**
     * ESC @, the printer reset. beginDoc sends it first, and the big fonts send it again after
     * their line.
     */
    private static final byte[] INIT = {0x1B, 0x40};
    /**
     * Three line feeds, then GS V 1, a partial cut. Each expected document here ends with it.
     */
    private static final byte[] CUT = {10, 10, 10, 0x1D, 0x56, 1};

    /**
     * Strings are encoded as GBK so that Chinese text matches the printer's bytes. Any other part
     * must be a byte[], or the cast fails.
     */
    static byte[] concat(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            out.write(part instanceof String ? ((String) part).getBytes("GBK") : (byte[]) part);
        }
        return out.toByteArray();
    }

    static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /** A big2 line: size, left alignment, text, line feed, then the re-init. */
    static byte[] big2(String text) throws Exception {
        // GS ! holds the width factor minus one in the high nibble and the height factor minus one
        // in the low nibble. So 0x11 is double width and height, and the 0x22 and 0x33 used for
        // big3 and big4 are three and four times.
        return concat(bytes(0x1D, 0x21, 0x11, 0x1B, 0x61, 0), text, bytes(10), INIT);
    }

    /**
     * Transport that always opens and closes successfully and reads nothing. Sent data piles up in
     * order so the whole stream can be compared at once.
     */
    static class Recorder implements IDataTransmission {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();

        public boolean openIO() {
            return true;
        }

        public boolean closeIO() {
            return true;
        }

        public boolean readDataFromTerminal(ByteArrayOutputStream os) {
            return false;
        }

        public boolean sendDataToTerminal(byte[] data) throws Exception {
            sent.write(data);
            return true;
        }
    }

    /**
     * Enables the shadow adapter and makes the given names its bonded devices, in order. Addresses
     * end in the index, so they stay distinct for up to ten names. A null name leaves that device
     * nameless.
     */
    private static void bond(String... names) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Set<BluetoothDevice> devices = new LinkedHashSet<>();
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:5" + i);
            shadowOf(device).setName(names[i]);
            devices.add(device);
        }
        shadowOf(adapter).setBondedDevices(devices);
    }

    private static BluetoothSocket socket() {
        return ReflectionHelpers.getField(BluetoothService.getInstance(), "mBluetoothSocket");
    }

    /** Waits for what the app wrote to the printer's socket, and reads it. */
    private static byte[] printed() throws Exception {
        // Waits until a socket exists and holds written bytes, then takes all the bytes available
        // at that moment.
        idleUntil(() -> socket() != null && shadowOf(socket()).getOutputStreamSink().available() > 0);
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        byte[] data = new byte[sink.available()];
        sink.read(data);
        return data;
    }

    @Test
    public void templateLinesBecomeEscPosBytes() throws Exception {
        Recorder recorder = new Recorder();
        GBPrinter printer = new GBPrinter(new BluetoothPrinterCmds(), recorder);
        printer.beginDoc();
        new YumBillTemplate().parserLines(printer, Arrays.asList("<font=big1>合计", "<font=big2>Hi", "<font=big3>A",
                "<font=big4>B", "<font=qrcode>Q1", "<font=matrix>80", "plain"));
        printer.endDoc();

        byte[] center = bytes(0x1B, 0x61, 1);
        // The big1 line gets no size or alignment bytes. The QR code sets module size 7, then
        // stores "Q1" with a length of 5 (3 function bytes plus 2 data bytes), then prints. The
        // matrix line is a raster 1 byte wide and 1 dot high whose single byte, 0x80, comes from
        // the text "80".
        assertArrayEquals(concat(INIT, "合计", bytes(10), big2("Hi"),
                bytes(0x1D, 0x21, 0x22, 0x1B, 0x61, 0), "A", bytes(10), INIT,
                bytes(0x1D, 0x21, 0x33, 0x1B, 0x61, 0), "B", bytes(10), INIT,
                center, bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 7), bytes(0x1D, 0x28, 0x6B, 5, 0, 0x31, 0x50, 0x30), "Q1",
                bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30, 10),
                center, bytes(0x1D, 0x76, 0x30, 0, 1, 0, 1, 0, 0x80, 10),
                "plain", bytes(10), CUT), recorder.sent.toByteArray());
    }

    @Test
    public void printingBeforeBeginDocThrows() {
        GBPrinter printer = new GBPrinter(new BluetoothPrinterCmds(), new Recorder());
        assertThrows(Exception.class, () -> printer.printLine("x"));
    }

    @Test
    public void sendingWithoutAConnectionTimesOut() {
        bond("Printer");
        // The printer is bonded but never connected, so the send gives up with this message.
        Exception e = assertThrows(Exception.class, () -> BluetoothService.getInstance().sendData(bytes(1), 400));
        assertEquals("send data timeout!", e.getMessage());
    }

    @Test
    public void deviceIsChosenByName() throws Exception {
        // The middle device has no name. checkService("Printer") still reaches "Printer-58" and
        // reports it to the listener, while "Bar" matches no bonded name and throws.
        bond("Kitchen", null, "Printer-58");
        BluetoothService service = BluetoothService.getInstance();
        List<String> connected = new ArrayList<>();
        service.onBluetoothDeviceChanged(connected::add);
        service.checkService("Printer");
        idleUntil(() -> connected.size() == 1);
        assertEquals("Printer-58", connected.get(0));
        assertEquals("please reconnect!", assertThrows(Exception.class, () -> service.checkService("Bar")).getMessage());
    }

    @Test
    public void printerCheckShowsTheDeviceAndPrintsATestPage() throws Exception {
        bond("BT-58");
        PrinterCheckerActivity activity = Robolectric.buildActivity(PrinterCheckerActivity.class).setup().get();
        TextView device = activity.findViewById(R.id.tv_printer);
        idleUntil(() -> device.getText().toString().equals("BT-58"));

        clickText(activity.getWindow().getDecorView(), R.string.print_test);
        // The test page is the big2 title line, then App.printerName on its own line, between the
        // reset and the cut.
        assertArrayEquals(concat(INIT, big2(activity.getString(R.string.print_test_title)), App.printerName, bytes(10), CUT), printed());
        TextView status = activity.findViewById(R.id.tv_printer_status);
        idleUntil(() -> status.getText().toString().equals(activity.getString(R.string.print_success)));
    }

    @Test
    public void printerCheckShowsErrors() throws Exception {
        PrinterCheckerActivity activity = Robolectric.buildActivity(PrinterCheckerActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.tv_printer_status);
        // Nothing is bonded and the adapter is not enabled here, so the error shows as soon as the
        // screen is set up and again after the print button is clicked.
        assertEquals("bluetooth disable!", status.getText().toString());

        status.setText("");
        clickText(activity.getWindow().getDecorView(), R.string.print_test);
        idleUntil(() -> status.getText().toString().equals("bluetooth disable!"));
    }

    @Test
    public void pageBridgePrintsLinesInOneWriteOrShowsTheError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebJSInterface bridge = new WebJSInterface(activity);
        // bond() has not yet enabled the adapter, so the toast joins "print error," to the
        // service's message.
        bridge.printLinesByTemplate("[\"bad\"]");
        idleUntil(() -> "print error,bluetooth disable!".equals(ShadowToast.getTextOfLatestToast()));

        bond("Printer");
        bridge.printLinesByTemplate("[\"<font=big2>Table 3\", \"Tea x2\"]");
        // Both lines arrive together in one read of the socket.
        assertArrayEquals(concat(INIT, big2("Table 3"), "Tea x2", bytes(10), CUT), printed());
    }

    @Test
    public void stringAlignPadsAndCutsByColumnsWithChineseAsTwo() {
        // A Chinese character counts as two columns: at width 6, "ab中文" fills 2+2+2 columns, so
        // "字" is cut.
        assertEquals("ab中文", StringAlign.format(6, StringAlign.Alignment.LEFT, "ab中文字"));
        // "文" would reach column 6, so it is dropped and one space pads the text to 5 columns.
        assertEquals("ab中 ", StringAlign.format(5, StringAlign.Alignment.LEFT, "ab中文"));
        // "中" uses 2 of the 5 columns; the 3 spare columns go one to the left and two to the
        // right.
        assertEquals(" 中  ", StringAlign.format(5, StringAlign.Alignment.CENTER, "中"));
        assertEquals("  ab", StringAlign.format(4, StringAlign.Alignment.RIGHT, "ab"));
        assertEquals("abcd", StringAlign.format(4, StringAlign.Alignment.RIGHT, "abcdef"));
    }
}
