/*
 * Reports the delete key to a listener instead of letting it edit the text, even when the input
 * method deletes through deleteSurroundingText rather than sending a key event.
 * onCreateInputConnection wraps the connection that EditText builds in a private wrapper. The
 * wrapper turns a one-character backward delete into a DEL key press and release. It then routes
 * every key event through sendKeyEvent, where a registered listener takes the DEL press.
 */
package com.gallatix.bank.view.gridpasswordview.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * EditText that reports the delete key to a listener, also for input methods
 * that only call deleteSurroundingText instead of sending a key event.
 */
public class ImeDelBugFixedEditText extends EditText {
    /**
     * Null until setDelKeyEventListener is called; while it is null, DEL keys and deletes fall
     * through to normal EditText editing.
     */
    private DelKeyListener delKeyListener;

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Every connection the input method gets is wrapped, so both the key event path and the
        // surrounding-text path pass through DelKeyInputConnection.
        return new DelKeyInputConnection(conn, true);
    }

    public void setDelKeyEventListener(DelKeyListener listener) {
        this.delKeyListener = listener;
    }

    public interface DelKeyListener {
        void onDelKeyPressed();
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {
        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the ACTION_DOWN half of DEL is taken, so the listener fires once per press
            // while the matching ACTION_UP still goes to the target.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyListener != null) {
                    delKeyListener.onDelKeyPressed();
                    // Returning true consumes the press, so the wrapped connection never deletes a
                    // character; the listener owns what a delete means.
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single backspace is turned into a DEL key press and release
            if (beforeLength == 1 && afterLength == 0) {
                // Example: deleteSurroundingText(1, 0) with a listener set calls onDelKeyPressed
                // once through the down event. The up event's result from the target becomes the
                // return value. If the down event returns false, && skips sending the up event.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL));
            }
            // Any other span, such as (2, 0) or (1, 1), is passed through and deletes text without
            // notifying the listener.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
