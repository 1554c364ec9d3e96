/*
 * Builds a whole print job in memory and sends it in one piece. beginDoc opens the channel,
 * creates a fresh buffer, writes the init code and sets the begun flag. The other methods append
 * command bytes and GBK-encoded text. endDoc appends the cut code, sends the buffer and closes the
 * channel, so calls must follow that order.
 */
package com.valsatia.printer;

import com.valsatia.printer.comminterface.IDataTransmission;
import com.valsatia.printer.comminterface.IPrinterCommands;

import java.io.ByteArrayOutputStream;

public class CommonPrinter extends AbstractPrinter{
    /* 只是用来打印用的输出流，和 dataTransmission 中的 mOutStream 是不同的 */
    protected ByteArrayOutputStream mOutStream;

    public CommonPrinter( IPrinterCommands printerCmd, IDataTransmission trans ){
        super( printerCmd, trans );
    }

    /**
     * Copies the buffer into content on each call, so after endDoc it still returns the last job's
     * bytes. Before the first beginDoc it returns the empty array.
     */
    public byte[] getContent(){
        if ( mOutStream != null ) {
            content = mOutStream.toByteArray();
        }
        return content;
    }

    @Override
    public void init() throws Exception{
        byte[] initCode = printerCommands.getInitPrinterCode();
        // Writes into the buffer, so mOutStream must already exist; beginDoc creates it just
        // before calling this.
        mOutStream.write( initCode );
    }

    @Override
    public void beginDoc() throws Exception{
        mOutStream = new ByteArrayOutputStream();
        // The buffer is replaced even when the channel is missing or fails to open. In that case
        // the flag stays false and later print calls throw.
        if ( dataTransmission != null && dataTransmission.openIO() ){
            init();
            setIsBeginDoc( true );
        }
    }

    @Override
    public void endDoc() throws Exception{
        // If no job began, nothing is sent and the channel is not closed, but the buffer is still
        // closed below.
        if ( getIsBeginDoc() ){
            byte[] cutPaper = printerCommands.getCutPaperCode();
            mOutStream.write( cutPaper );
            try {
                dataTransmission.sendDataToTerminal( getContent() );
            } finally {
                setIsBeginDoc( false );
                dataTransmission.closeIO();
            }
        }
        if(mOutStream != null)
            mOutStream.close();
    }

    @Override
    public void printLine(String content) throws Exception{
        // Text is encoded as GBK, so every String line reaches the printer as GBK bytes.
        printLine( content.getBytes( "GBK" ) );
    }

    @Override
    public void printLine( byte[] content ) throws Exception{
        if ( !getIsBeginDoc() )
            throw new Exception( "请先初始化打印机..." );
        else {
            // A null line adds only the line-feed code, giving a blank line.
            if ( content != null )
                mOutStream.write( content );

            byte[] lineFeed = printerCommands.getLineFeedCode();
            mOutStream.write( lineFeed );
        }
    }

    @Override
    public void print( byte[] content ) throws Exception{
        if ( !getIsBeginDoc() )
            throw new Exception( "请先初始化打印机..." );
        else {
            if ( content != null )
                mOutStream.write( content );
        }
    }

    @Override
    public void setFontSize( IPrinterCommands.FontWidth width, IPrinterCommands.FontHeight height) throws Exception{
        if ( !getIsBeginDoc() )
            throw new Exception( "请先初始化打印机..." );
        else {
            byte[] fontSizeCode = printerCommands.getFontSize( width, height );
            mOutStream.write( fontSizeCode );
        }
    }

    @Override
    public void setFontStyle( IPrinterCommands.FontStyle style ) throws Exception{
        if ( !getIsBeginDoc() )
            throw new Exception( "请先初始化打印机..." );
        else {
            byte[] fontStyleCode = printerCommands.getFontStyleCode( style );
            // 不支持的样式没有指令
            if ( fontStyleCode != null )
                mOutStream.write( fontStyleCode );
        }
    }

    @Override
    public void setAlignment( IPrinterCommands.ALIGNMENT alignment ) throws Exception{
        if ( !getIsBeginDoc() )
            throw new Exception( "请先初始化打印机..." );
        else {
            byte[] alignCode = printerCommands.getAlignment( alignment );
            mOutStream.write( alignCode );
        }
    }

    @Override
    public void printLine( String content, IPrinterCommands.ALIGNMENT align,
                           IPrinterCommands.FontWidth width, IPrinterCommands.FontHeight height) throws Exception{
        setFontSize( width, height );
        setAlignment( align );
        printLine( content.getBytes( "GBK" ) );
        // Appends the init code after the line, the same bytes beginDoc writes first. The next
        // line therefore follows that code rather than directly after this line's size and
        // alignment.
        init();
    }

    @Override
    public void feed() throws Exception{
        // Unlike the other writers, this does not check the begun flag; it only needs mOutStream
        // to exist.
        byte[] feedPaper = printerCommands.getFeedPaperCode();
        mOutStream.write( feedPaper );
    }
}
