/*
 * Command set that differs from ESCPOSCmds only in its cut-paper sequence, feeding before cutting.
 */
package com.valsatia.printer.BluetoothPrinter;

import com.valsatia.printer.ESCPOSCmds;

public class BluetoothPrinterCmds extends ESCPOSCmds {
    @Override
    public byte[] getCutPaperCode() {
        // LF LF LF, GS V 1
        return new byte[]{10, 10, 10, 29, 86, 1};
    }
}
