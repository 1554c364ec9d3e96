package com.valsatia.printer.comminterface;

import java.io.ByteArrayOutputStream;

/**
 * 数据传输接口
 * 将编码后的指令发送到打印机
 */
public interface IDataTransmission
{
    /**
     * 打开输入输出流
     */
    boolean openIO() throws Exception;

    /**
     * 关闭输入输出流
     *
     */
     boolean closeIO() throws Exception;

    /**
     * 读取打印机里的数据
     */
    boolean readDataFromTerminal(ByteArrayOutputStream os) throws Exception;

    /**
     * 将数据发送至打印机
     */
    boolean sendDataToTerminal(byte[] data) throws Exception;

}
