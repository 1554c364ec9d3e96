/*
 * Fits text into a fixed display width, counting each character matched by isChinese as two
 * columns and every other character as one, then pads it with spaces for left, centre or right
 * placement. The static format builds a one-off instance, and format(String) goes through the
 * Format override, which truncates first and pads second.
 */
package com.valsatia.printer.utils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.regex.Pattern;

/**
 * 字符串对齐
 */
public class StringAlign extends Format
{
    /**
     * 对齐方式
     */
    public enum Alignment
    {
        LEFT,

        CENTER,

        RIGHT
    }

    private int max;

    private Alignment alignment;

    public static String format(int max, Alignment alignment, String proString){
        return new StringAlign(max, alignment).format(proString);
    }

    /**
     * StringAlign的构造函数
     *
     * @param max       字符串对齐时，最大的字符数(注意，汉字的长度是英文的两倍)
     * @param alignment  对齐方式
     */
    public StringAlign(int max, Alignment alignment)
    {
        if (max <= 0)
        {
            throw new IllegalArgumentException("max must > 0");
        }
        // A null alignment fails here with a NullPointerException before any field is set.
        switch (alignment)
        {
            case LEFT:
            case CENTER:
            case RIGHT:
                this.alignment = alignment;
                this.max = max;
                break;
            default:
                throw new IllegalArgumentException("unknown alignment");
        }
    }


    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
        String s = obj.toString();
        int len = 0, num = 0;
        // Stops at the last character that still fits. For example, with max 5 and "ab中文", len
        // reaches 2 after "ab" and 4 after "中", so num is 3; "文" would make it 6, so the text
        // becomes "ab中" and one space of padding is added.
        for (int i = 0; i < s.length(); i++)
        {
            if (len < max)
            {
                len++;
                if (isChinese("" + s.charAt(i)))
                {
                    len++;
                    if (len > max)
                    {
                        num = i;
                        break;
                    }
                }
                num = i + 1;
            }else{
                break;
            }
        }
        s = s.substring(0, Math.min(num, max));
        // Each double-width character needs one column beyond its length, so the used width is
        // s.length() + chs.
        int chs = countChinese(s);
        switch (alignment)
        {
            case LEFT:

                toAppendTo.append(s);
                pad(toAppendTo, max - s.length() - chs);
                break;

            case CENTER:

                int pad = max - s.length() - chs;
                // Any odd space goes on the right: with a pad of 3, one space goes before the text
                // and two go after it.
                int pad1 = pad / 2;
                int pad2 = pad - pad1;

                pad(toAppendTo, pad1);
                toAppendTo.append(s);
                pad(toAppendTo, pad2);

                break;

            case RIGHT:

                pad(toAppendTo, max - s.length() - chs);
                toAppendTo.append(s);

                break;
            default:
        }

        return toAppendTo;
    }

    private void pad(StringBuffer toAppendTo, int num)
    {
        for (int i = 0; i < num; i++)
        {
            toAppendTo.append(" ");
        }
    }


    /**
     * Returns the source unchanged and does not move pos.
     */
    @Override
    public Object parseObject(String source, ParsePosition pos)
    {
        return source;
    }

    public String format(String source)
    {
        return format(source, new StringBuffer(), null).toString();
    }

    /*
     * 取得中文字符个数
     */
    public static int countChinese(String s)
    {
        int count = 0;
        for (int i = 0; i < s.length(); i++)
        {
            if (isChinese("" + s.charAt(i)))
            {
                count++;
            }
        }
        return count;
    }

    /**
     * 判断是否为中文字符串
     */
    public static boolean isChinese(CharSequence str)
    {
        // The pattern allows zero or more characters, so an empty string also matches.
        return Pattern.matches("^[\u4e00-\u9fa5]{0,}$", str);
    }

}
