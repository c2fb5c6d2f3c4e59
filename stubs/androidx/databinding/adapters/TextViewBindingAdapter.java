/*
 * Stand-in for the data binding runtime's androidx.databinding.adapters.TextViewBindingAdapter,
 * which no registry serves: sets a TextView's text only when it changes.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (TextUtils.equals(text, oldText) || (text == null && oldText.length() == 0)) {
            return;
        }
        view.setText(text);
    }
}
