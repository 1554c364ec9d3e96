/*
 * Turns tagged text lines into printer calls. Each line is checked for a leading Font tag and the
 * tag is stripped. The rest is printed plainly, enlarged, as a QR code or as a dot matrix. A line
 * with no known tag is printed unchanged.
 */
package com.valsatia.printer;

import com.valsatia.printer.BluetoothPrinter.GBPrinter;
import com.valsatia.printer.comminterface.IPrinterCommands;

import java.util.List;

public class YumBillTemplate {
    /**
     * Each format is the exact, case-sensitive prefix matched with startsWith.
     */
    public enum Font {
        Big1("<font=big1>"),
        Big2("<font=big2>"),
        Big3("<font=big3>"),
        Big4("<font=big4>"),
        QrCode("<font=qrcode>"),
        Matrix("<font=matrix>");

        public String format;
        Font(String _format) {
            format = _format;
        }
    };

    public  void parserLineSendToPrinter(GBPrinter printer, String line) throws Exception {
        if (line.startsWith(Font.Big1.format)) {
            // Big1 makes no size or alignment call, so it prints like an untagged line without its
            // tag.
            printer.printLine(line.substring(Font.Big1.format.length()));
        } else if (line.startsWith(Font.Big2.format)) {
            // Big2 to Big4 pair matching width and height values, all left aligned.
            printer.printLine(line.substring(Font.Big2.format.length()), IPrinterCommands.ALIGNMENT.LEFT,
                    IPrinterCommands.FontWidth.FW2, IPrinterCommands.FontHeight.FH2);
        } else if(line.startsWith(Font.Big3.format)) {
            printer.printLine(line.substring(Font.Big3.format.length()), IPrinterCommands.ALIGNMENT.LEFT,
                    IPrinterCommands.FontWidth.FW3, IPrinterCommands.FontHeight.FH3);
        } else if(line.startsWith(Font.Big4.format)) {
            printer.printLine(line.substring(Font.Big4.format.length()), IPrinterCommands.ALIGNMENT.LEFT,
                    IPrinterCommands.FontWidth.FW4, IPrinterCommands.FontHeight.FH4);
        } else if(line.startsWith(Font.QrCode.format)) {
            String msg = line.substring(Font.QrCode.format.length());
            printer.setAlignment(IPrinterCommands.ALIGNMENT.CENTER);
            // Alignment is set to center and the size is fixed at 7 before the code is generated
            // and printed.
            printer.setQRCodeSize(7);
            printer.genQRCode(msg);
            printer.printQRCode();
        } else if (line.startsWith(Font.Matrix.format)) {
            String content = line.substring(Font.Matrix.format.length());
            printer.setAlignment(IPrinterCommands.ALIGNMENT.CENTER);
            printer.printDotMatrix(content);
        }
        else {
            // An empty or untagged line reaches here unchanged.
            printer.printLine(line);
        }
    }

    public  void parserLines(GBPrinter printer, List<String> lines) throws Exception {
        // An exception from any line stops the loop, so the remaining lines are not sent.
        for(String line : lines) {
            parserLineSendToPrinter(printer, line);
        }
    }
}
