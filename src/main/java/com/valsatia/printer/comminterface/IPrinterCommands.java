/*
 * Declares the command-encoding methods a printer implementation supplies, each returning the raw
 * bytes for one printer action, along with the enums that parameterize them. Callers choose enum
 * constants and pass them to the style, size and alignment getters; the resulting arrays are meant
 * to be sent on their own or joined with others.
 */
package com.valsatia.printer.comminterface;

/**
 * 打印机指令编码
 */
public interface IPrinterCommands
{
    /**
     * 字体样式
     */
    enum FontStyle
    {
        NORMAL,         //正常

        FONT_A,         //字体A
        FONT_B,         //字体B

        FS_Bold,        //字体加粗

        FS_Italic,      //字体斜体

        FS_Underline    //下划线
    }

    /**
     * 字体宽度
     */
    enum FontWidth
    {
        FW1(1),
        FW2(2),
        FW3(3),
        FW4(4);

        /**
         * The initializer of 1 is always replaced by the constructor, so value() returns the
         * number given to the constant, from 1 for FW1 to 4 for FW4.
         */
        private int width = 1;

        FontWidth(int width)
        {
            this.width = width;
        }

        public int value()
        {
            return width;
        }
    }

    /**
     * 字体高度
     */
    enum FontHeight
    {
        FH1(1),
        FH2(2),
        FH3(3),
        FH4(4);

        private int height = 1;

        FontHeight(int height)
        {
            this.height = height;
        }

        public int value()
        {
            return height;
        }
    }

    /**
     * 对齐方式：左对齐、居中、右对齐
     */
    enum ALIGNMENT
    {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * 初始化打印机编码
     */
    byte[] getInitPrinterCode();

    byte[] getLineFeedCode();

    byte[] getFeedPaperCode();

    byte[] getCutPaperCode();

    byte[] getEndCode();

    byte[] getFontColorCode();

    byte[] getFontStyleCode(FontStyle style);

    /**
     * Each argument carries a multiplier from 1 to 4 through value().
     */
    byte[] getFontSize(FontWidth w, FontHeight h);

    byte[] getAlignment(ALIGNMENT align);
}
