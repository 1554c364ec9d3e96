/*
 * Supplies the byte sequences for the IPrinterCommands operations and builds a new array on every
 * call. Font size, style and alignment are chosen from the enum arguments. The color and end codes
 * are empty arrays.
 */
package com.valsatia.printer;

import com.valsatia.printer.comminterface.IPrinterCommands;

public class ESCPOSCmds implements IPrinterCommands {

    @Override
    public byte[] getInitPrinterCode(){
        byte[] cmd = new byte[2];
        cmd[0] = 0x1b;
        cmd[1] = 0x40;
        return cmd;
    }

    @Override
    public byte[] getCutPaperCode(){
        // Begins with two copies of the line-feed byte ahead of the cut bytes.
        int cmd[] = { 0x0a,0x0a,0x1d,0x56,0x01 };
        byte[] resultByte = new byte[cmd.length];
        for ( int i = 0;i < cmd.length;i++ ) {
            resultByte[i] = (Integer.valueOf( cmd[i] )).byteValue();
        }
        return resultByte;
    }

    @Override
    public byte[] getFontColorCode(){
        return new byte[0];
    }

    @Override
    public byte[] getFeedPaperCode(){
        byte[] cmd = new byte[1];
        cmd[0] = 0x0a;
        return cmd;
    }

    @Override
    public byte[] getLineFeedCode(){
        byte[] lineFeed = new byte[1];
        lineFeed[0] = 0x0A;
        return lineFeed;
    }

    @Override
    public byte[] getFontSize( FontWidth width, FontHeight height ){
        // Width gives the high nibble and height the low nibble, each reduced by one. For example,
        // width value 2 and height value 3 give (1 << 4) | 2 = 0x12.
        int fontSizeTag = (width.value() - 1) << 4 | ( height.value() - 1 );
        return new byte[]{ 29, 33, (byte)fontSizeTag };
    }

    @Override
    public byte[] getFontStyleCode( FontStyle style ) {
        switch ( style ){
            case FS_Bold:
                return new byte[]{ 0x1b, 0x45, 0x01 };
            case FS_Italic:
                // Italic, and any style not listed, yield null, which CommonPrinter treats as no
                // command.
                return null;
            case FS_Underline:
                return new byte[]{ 0x1b, 0x2d, 0x01 };
        }
        return null;
    }

    @Override
    public byte[] getAlignment( ALIGNMENT alignment ){
        // An alignment not covered below keeps code 0, the same as LEFT.
        int code = 0;
        switch ( alignment ){
            case CENTER:
                code = 1;
                break;
            case LEFT:
                code = 0;
                break;
            case RIGHT:
                code = 2;
                break;
        }
        return new byte[]{ 0x1b, 0x61, (byte)code };
    }

    @Override
    public byte[] getEndCode(){
        return new byte[0];
    }
}
