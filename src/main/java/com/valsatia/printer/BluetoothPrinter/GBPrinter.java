/*
 * Builds ESC/POS byte commands for barcodes, QR codes and raster images and writes them to the
 * mOutStream inherited from CommonPrinter. Width and height calls set state for later GS k
 * barcodes. genQRCode stores QR data and printQRCode prints it, so they run in that order.
 * printDotMatrix turns hex rows into a Bitmap, then into a GS v 0 block.
 */
package com.valsatia.printer.BluetoothPrinter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valsatia.printer.CommonPrinter;
import com.valsatia.printer.comminterface.IDataTransmission;
import com.valsatia.printer.comminterface.IPrinterCommands;
import com.valsatia.printer.utils.HexUtil;
import com.valsatia.printer.utils.StringAlign;

import java.io.IOException;
import java.nio.ByteBuffer;

public class GBPrinter extends CommonPrinter {
    public GBPrinter(IPrinterCommands printerCmds,IDataTransmission dataTransmission){
        super(printerCmds,dataTransmission);
    }

    //设置条码宽度

    /**
     * 这是生成一维条码时条码的单元的点数，范围 1 到 6。
     */
    public void setBarcodeWidth(int barWidth) throws IOException {
        byte[] cmd = new byte[]{0x1D, 0x77, 0x00};
        // Clamps to 1..6: 9 becomes 6, 4 stays 4, and 0 or negatives become 1 through the next
        // check.
        cmd[2] = barWidth < 6 ? (byte) barWidth : 0x06;
        if (barWidth < 2)
            cmd[2] = 0x01;
        mOutStream.write(cmd);
    }

    //bar code height
    public void setBarcodeHeight(int barHeight) throws IOException {
        byte[] cmd = new byte[]{0x1D, 0x68, 0x00};
        // Only the low 8 bits are sent, so 300 arrives as 44.
        cmd[2] = (byte) barHeight;
        mOutStream.write(cmd);
    }

    //print Codabar

    /**
     * Generate Codabar via GS k code. Call setBarcodeWidth and setBarcodeHeight
     * to set the barcode format.
     *
     * @param code barcode content
     * @throws IOException
     */
    public void printCODABAR(String code) throws IOException {
        byte[] cmd = new byte[]{0x1D, 0x6B, 0x47, 0x00};
        // The length byte counts characters, not GBK bytes, and codes over 255 characters wrap.
        cmd[3] = (byte) code.length();
        mOutStream.write(cmd);
        mOutStream.write(code.getBytes("GBK"));
    }

    //print Code93
    public void printCODE93(String code) throws Exception {
        byte[] cmd = new byte[]{0x1D, 0x6B, 0x48, 0x00};
        cmd[3] = (byte) code.length();
        mOutStream.write(cmd);
        mOutStream.write(code.getBytes("GBK"));
        // Unlike the Codabar and Code128 calls, this one feeds after the barcode.
        feed();
    }

    //print Code128
    public void printCODE128(String code) throws IOException {
        byte[] cmd = new byte[]{0x1D, 0x6B, 0x49, 0x00};
        cmd[3] = (byte) code.length();
        mOutStream.write(cmd);
        mOutStream.write(code.getBytes("GBK"));
    }


    //设置 QR code 尺寸


    public void setQRCodeSize(int size) throws IOException {
        byte[] charSize = new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x08};
        // Only the last byte varies; the rest is a fixed GS ( k header with a 3-byte parameter
        // length.
        charSize[7] = (byte) size;
        mOutStream.write(charSize);
    }

    //设置 QR code 容错率

    public void setQRCodeErrorLevel(int level) throws IOException {
        byte[] qrCodeConfig = new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x08};
        qrCodeConfig[7] = (byte) level;
        mOutStream.write(qrCodeConfig);
    }
    //生成二维码

    public void genQRCode(String code) throws IOException {
        // Length is characters plus StringAlign.countChinese(code) plus 3 for cn, fn and m; 300
        // characters with a count of 0 give 303, sent as pL 47, pH 1.
        int countNum=code.length()+ StringAlign.countChinese(code);
        countNum+=3;
        byte[] qrCode = new byte[]{0x1D, 0x28, 0x6B, (byte) (countNum%256), (byte)(countNum/256),0x31, 0x50, 0x30};
        mOutStream.write(qrCode);
        mOutStream.write(code.getBytes("GBK"));
    }

    //打印二维码
    public void printQRCode() throws Exception {
        byte[] qrCodeCmd = new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};
        mOutStream.write(qrCodeCmd);
        feed();
    }

    /**
     * 将图片像素点转换成打印机热敏数据
     *
     * @param bmp 位图
     * @return GS v 0 命令及位图数据
     */
    public byte[] genPrinterBmpData(Bitmap bmp, boolean isBold, boolean isDoubleHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int maxWidth = 576;
        // Columns past 576 are dropped; widthBytes rounds up, so 100 pixels use 13 bytes per row
        // with 4 blank bits.
        width = width > maxWidth ? maxWidth : width;
        int widthBytes = (width + 7) / 8;

        // 横向打印 GS v 0 m x L x H y L y H [data]
        byte[] cmd = new byte[]{0x1D, 0x76, 0x30, 0x00,
                (byte) (widthBytes & 0xff), (byte) ((widthBytes >> 8) & 0xff),
                (byte) (height & 0xff), (byte) ((height >> 8) & 0xff)};
        byte[] data = new byte[widthBytes * height];
        if (isBold) {
            // isBold sets bit 0 and isDoubleHeight bit 1 of the mode byte, so both give 3.
            cmd[3] |= 1;
        }
        if (isDoubleHeight) {
            cmd[3] |= 2;
        }
        for (int i = 0; i < height; i++) {
            for (int k = 0; k < width; k++) {
                // getPixel returns an ARGB int, so & 0xFF tests only the blue channel; under 128
                // counts as dark.
                if ((bmp.getPixel(k, i) & 0xFF) < 128) {// 深色点
                    // Bits pack most-significant first: pixel k = 10 of row 0 lands in byte 1 with
                    // mask 0x20.
                    int index = i * widthBytes + k / 8;
                    data[index] = (byte) (data[index] | (128 >> (k % 8)));
                }
            }
        }
        ByteBuffer by = ByteBuffer.allocate(cmd.length + data.length);
        by.put(cmd);
        by.put(data);
        return by.array();
    }

    /**
     * 将点阵信息转换为位图
     *
     * @param dotMatrix 以逗号分隔的十六进制点阵行
     * @return 位图
     */
    public Bitmap dotMatrixToBmp(String dotMatrix) {
        Bitmap bmp = null;
        String lines[] = dotMatrix.split(",");
        // Only input made of commas alone yields no lines and returns null, since split drops
        // trailing empty strings.
        if (lines.length <= 0) {
            return bmp;
        }
        // Width comes from the first row: "FF00" is 2 bytes, so 16 pixels; later rows need at
        // least that many bytes.
        bmp = Bitmap.createBitmap(lines[0].length() / 2 * 8, lines.length, Bitmap.Config.RGB_565);
        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int j = 0; j < bmp.getWidth(); j++) {
                byte[] matrixs = HexUtil.hex2Bytes(lines[i]);
                // Reads bits in the same most-significant-first order genPrinterBmpData writes,
                // and black maps back to dark.
                if (((matrixs[j / 8] >> (7 - j % 8)) & 0x01) == 1)
                    bmp.setPixel(j, i, Color.BLACK);
                else
                    bmp.setPixel(j, i, Color.WHITE);

            }
        }
        return bmp;
    }


    /**
     * 从点阵打印
     *
     * @param dotMatrix 以逗号分隔的十六进制点阵行
     * @throws Exception
     */
    public void printDotMatrix(String dotMatrix) throws Exception {

        //1.生成位图
        Bitmap bmp = dotMatrixToBmp(dotMatrix);
        //2.打印
        byte[] bmpCmds = genPrinterBmpData(bmp, false, false);
        // print, inherited from CommonPrinter, sends the raster block before the feed.
        print(bmpCmds);
        feed();
    }
}
