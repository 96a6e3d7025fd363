// Stand-in for the RichEditor library's RichEditText (com.yuruiyin.richeditor): the script editor, used by
// its caller only as a multi-line EditText.
package com.yuruiyin.richeditor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RichEditText extends AppCompatEditText {

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
