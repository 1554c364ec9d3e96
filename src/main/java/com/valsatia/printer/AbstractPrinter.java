/*
 * Defines a printer as two collaborators: an IPrinterCommands that supplies control bytes and an
 * IDataTransmission that carries them, plus a name and a flag that records whether a print job has
 * begun. Subclasses implement the job lifecycle declared here. beginDoc opens the channel, the
 * print and format methods add bytes, and endDoc delivers them. The flag tells callers and
 * subclasses whether beginDoc succeeded.
 */
package com.valsatia.printer;

import com.valsatia.printer.comminterface.IDataTransmission;
import com.valsatia.printer.comminterface.IPrinterCommands;

public abstract class AbstractPrinter {
    /**
     * Holds the finished job bytes. It starts as an empty array rather than null, so readers get a
     * zero-length result before any job has run.
     */
    protected byte[] content = new byte[0];
    protected IPrinterCommands printerCommands = null;
    protected IDataTransmission dataTransmission = null;
    private String mName = null;

    /**
     * 是否已经初始化打印任务
     */
    private boolean mIsBeginDoc = false;

    public AbstractPrinter(IPrinterCommands printerCmd, IDataTransmission dataTrans) {
        setPrinterCommand(printerCmd);
        setDataTransmission(dataTrans);
        // A new printer never counts as having begun a job, whatever collaborators are passed in.
        setIsBeginDoc(false);
    }

    public void setPrinterCommand(IPrinterCommands printerCmd) {
        printerCommands = printerCmd;
    }

    public IDataTransmission getDataTransmission() {
        return dataTransmission;
    }

    public void setDataTransmission(IDataTransmission trans) {
        dataTransmission = trans;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean getIsBeginDoc() {
        return mIsBeginDoc;
    }

    public void setIsBeginDoc(boolean isBegin) {
        mIsBeginDoc = isBegin;
    }

    /* 初始化打印机 */
    public abstract void init() throws Exception;

    /* 打开传输通道，准备打印的数据 */
    public abstract void beginDoc() throws Exception;

    /* 真正开始打印 */
    public abstract void endDoc() throws Exception;

    /* 走纸 */
    public abstract void feed() throws Exception;

    /* 这个里面就是打印一行数据，并加上行尾的回车换行符号 */
    public abstract void printLine(String content) throws Exception;

    public abstract void printLine(byte[] content) throws Exception;

    /* 只是打印，不加行尾 */
    public abstract void print(byte[] content) throws Exception;

    public abstract void setFontSize(IPrinterCommands.FontWidth width,
                                     IPrinterCommands.FontHeight height) throws Exception;

    public abstract void setFontStyle(IPrinterCommands.FontStyle style) throws Exception;

    /* 设置打印格式,默认是左对齐 */
    public abstract void setAlignment(IPrinterCommands.ALIGNMENT alignment) throws Exception;

    /* 字体大小、对齐方式、打印内容 */
    public abstract void printLine(String content, IPrinterCommands.ALIGNMENT align,
                                   IPrinterCommands.FontWidth width, IPrinterCommands.FontHeight height) throws Exception;
}
