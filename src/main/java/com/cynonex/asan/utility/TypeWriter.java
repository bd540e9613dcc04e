package com.cynonex.asan.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that types its text one character at a time. {@link #setText(String)} starts the
 * typing; {@link #setCharacterDelay(long)} sets the pause between characters. A new setText
 * stops the typing still in progress, and the text ends up whole.
 */
public class TypeWriter extends TextView {

    private CharSequence typedText = "";
    private int index;
    private long characterDelay = 150;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            index++;
            TypeWriter.super.setText(typedText.subSequence(0, index));
            if (index < typedText.length()) {
                handler.postDelayed(characterAdder, characterDelay);
            }
        }
    };

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        handler.removeCallbacks(characterAdder);
        typedText = text;
        index = 0;
        super.setText("");
        if (typedText.length() > 0) {
            handler.postDelayed(characterAdder, characterDelay);
        }
    }

    public void setCharacterDelay(long millis) {
        characterDelay = millis;
    }
}
