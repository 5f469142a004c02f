/*
 * A foreground color span that also carries a keyword string, returned by keyWords; the
 * one-argument constructor leaves it null.
 */
package com.albetia.yixin.utils;

import android.text.style.ForegroundColorSpan;

public class SharpColorSpan extends ForegroundColorSpan{
    
    protected String mKeyWords;
    
    public SharpColorSpan(int color)
        {
            super(color);
        }

    public SharpColorSpan(int color, String keyWords)
    {
        super(color);
        mKeyWords = keyWords;
    }
    
    public String keyWords() {
        return mKeyWords;
    }
}
