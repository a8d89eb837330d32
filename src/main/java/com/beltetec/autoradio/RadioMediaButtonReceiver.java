/*
 * Converts media-button broadcasts into Messages for RadioService.mediaKeyHandler, with what set
 * to the key code, arg1 to the meta state and obj to Boolean.TRUE for a long press or
 * Boolean.FALSE otherwise. The static longPressHandled flag, shared by every receiver instance,
 * ties a long-press key-down to the key-up after it, so one hold yields a single long-press
 * message instead of a long one followed by a short one.
 */
package com.beltetec.autoradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;

import com.priritro.radio.RadioService;

public class RadioMediaButtonReceiver extends BroadcastReceiver {
    /** Set by a long press so that the key-up which follows it is ignored. */
    public static boolean longPressHandled = false;

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                return;
            }
            int action = keyEvent.getAction();
            int keyCode = keyEvent.getKeyCode();
            int metaState = keyEvent.getMetaState();
            boolean longPress = keyEvent.isLongPress();
            // A plain key-up either ends a long press, in which case the flag is cleared and
            // nothing is sent, or is sent as a short press.
            if (action == KeyEvent.ACTION_UP && !longPress) {
                if (longPressHandled) {
                    longPressHandled = false;
                    return;
                }
                Message press = Message.obtain();
                press.what = keyCode;
                press.obj = Boolean.FALSE;
                press.arg1 = metaState;
                sendToService(press);
            }
            // A media-notification button sends its key-down alone (event time 0, no key-up
            // follows): it is an ordinary press.
            if (action == KeyEvent.ACTION_DOWN && !longPress && keyEvent.getEventTime() == 0) {
                Message single = Message.obtain();
                single.what = keyCode;
                single.obj = Boolean.FALSE;
                single.arg1 = metaState;
                sendToService(single);
                return;
            }
            // Setting the flag here makes the next plain key-up return early instead of sending a
            // second message.
            if (action == KeyEvent.ACTION_DOWN && longPress) {
                longPressHandled = true;
                Message longPressMessage = Message.obtain();
                longPressMessage.what = keyCode;
                longPressMessage.obj = Boolean.TRUE;
                longPressMessage.arg1 = metaState;
                sendToService(longPressMessage);
            }
        }
    }

    /** To the running service's media-key handler; dropped while the service is not running. */
    private static void sendToService(Message message) {
        if (RadioService.mediaKeyHandler != null) RadioService.mediaKeyHandler.sendMessage(message);
    }
}
