/*
 * A client-side wrapper around a remote IMcuManager binder: most public methods forward straight
 * to mService and let RemoteException reach the caller. Registering a McuListener wraps it in a
 * ListenerTransport binder stub that is kept in mListeners, so the same transport is reused and
 * can be removed later. Incoming onMcuInfoChanged calls are posted to a Handler, delivered on that
 * handler's thread, and then acknowledged to the service. When the service dies, DeadLink
 * schedules ReConnectRunnable on the main looper, which looks the service up again by name and
 * re-registers every stored transport.
 */
package android.qf.mcu;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Iterator;

public class McuManager {
    private static final String TAG = "McuManager";

    /**
     * Used only to supply the package name sent with listener registration and removal.
     */
    private final Context mContext;
    /**
     * Replaced on each successful reconnect, so forwarding calls made after a death go to the new
     * binder.
     */
    private IMcuManager mService;
    /**
     * Maps each app listener to its binder transport; the map itself is also the lock for every
     * access to it.
     */
    private HashMap<McuListener, ListenerTransport> mListeners = new HashMap<McuListener, ListenerTransport>();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public McuManager(Context context, IMcuManager service) {
        mContext = context;
        mService = service;
        // Field initializers run before this body, so this assignment replaces the null set on
        // mDeadLink's declaration.
        mDeadLink = new DeadLink();
        // With a null service, no death link is made and no reconnect is scheduled, so the manager
        // stays without a service.
        if (mService != null) {
            try {
                // linkToDeath throws RemoteException when the service process is already dead;
                // the reconnect is then scheduled as on a later death.
                mService.asBinder().linkToDeath(mDeadLink, 0);
            } catch (RemoteException e) {
                mHandler.postDelayed(ReConnectRunnable, 2000);
            }
        }
    }


    // Reconnects to the MCU service and re-registers all listeners, retrying every 2 seconds on failure.
    private Runnable ReConnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns null until the service is registered under this name; that case retries
            // every 2 seconds.
            IBinder service = android.os.ServiceManager.getService("MCU_UTILS_SERVICE");

            if (service != null) {
                mService = IMcuManager.Stub.asInterface(service);
                try {
                    // Relinks the same DeadLink to the new binder, so a later death starts another
                    // reconnect cycle.
                    mService.asBinder().linkToDeath(mDeadLink, 0);
                    // Holding the lock keeps wrapListener and removal from changing the map while
                    // it is iterated, which would make the HashMap iterator throw.
                    synchronized (mListeners) {
                        Iterator iter1 = mListeners.entrySet().iterator();
                        while (iter1.hasNext()) {
                            HashMap.Entry entry = (HashMap.Entry) iter1.next();
                            McuManager.ListenerTransport mListener = (McuManager.ListenerTransport) entry.getValue();
                            String packageName = mContext.getPackageName();
                            // Sends the existing transport objects, so the service gets the same
                            // binders the app registered before the death.
                            mService.RPC_RequestMcuInfoChangedListener(mListener, packageName);
                        }
                    }
                } catch (RemoteException e) {
                    // Any failure restarts the whole attempt, so listeners already re-sent in this
                    // pass are sent again on the retry.
                    mHandler.postDelayed(ReConnectRunnable, 2000);
                }
            }else{
                mHandler.postDelayed(ReConnectRunnable, 2000);
            }
        }
    };
    private DeadLink mDeadLink = null;

    public class DeadLink implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            // mService still holds the dead proxy here; it is replaced only when the reconnect
            // succeeds.
            mService.asBinder().unlinkToDeath(mDeadLink, 0);
            // Runs on the main looper, because mHandler was built with Looper.getMainLooper().
            mHandler.postDelayed(ReConnectRunnable, 2000);
        }

    }

    /**
     * Returns the stored transport for a listener that is already registered, so registering it
     * twice reuses one binder instead of creating a second.
     */
    private ListenerTransport wrapListener(McuListener listener) {
        if (listener == null) {
            return null;
        }
        ListenerTransport wrapper;
        synchronized (mListeners) {
            wrapper = mListeners.get(listener);
            if (wrapper == null) {
                wrapper = new ListenerTransport(listener);
            }
            // When the transport was found, this puts the same value back and leaves the map
            // unchanged.
            mListeners.put(listener, wrapper);
        }
        return wrapper;
    }

    /**
     * Binder stub the service calls back on; it moves each call onto a Handler before invoking the
     * app listener.
     */
    public class ListenerTransport extends IMcuListener.Stub {

        private static final int TYPE_MCU_INFO_CHANGED = 1;
        private McuListener mListener;

        public ListenerTransport(McuListener listener) {
            mListener = listener;
            // The no-argument Handler binds to the looper of the thread that first wraps the
            // listener, and callbacks run there for the transport's whole life, reconnects
            // included.
            mListenerHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    _handleMessage(msg);
                }

            };
        }

        private final Handler mListenerHandler;

        public void _handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_MCU_INFO_CHANGED:
                    int indata = msg.arg1;
                    byte[] outdata = (byte[]) msg.obj;
                    // arg1 holds the array length, so an empty array (length 0) skips the listener
                    // but is still acknowledged below.
                    if (indata > 0)
                        mListener.onMcuInfoChanged(outdata);
                    break;
                default:
                    break;
            }
            try {
                // Acknowledges every message, whether or not the listener ran; a failed
                // acknowledgment is ignored.
                mService.RPC_McuCallbackFinished(this);
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onMcuInfoChanged(byte[] info) {
            Message msg = Message.obtain();
            msg.what = TYPE_MCU_INFO_CHANGED;
            msg.obj = info;
            msg.arg1 = info.length;
            mListenerHandler.sendMessage(msg);
        }
    }

    /**
     * This and the other RPC_ forwarding methods call the current mService directly and add no
     * retry or null handling.
     */
    public boolean RPC_GetAmpSwitch() throws RemoteException {
        return mService.RPC_GetAmpSwitch();
    }

    public byte RPC_GetChannel() throws RemoteException {
        return mService.RPC_GetChannel();
    }

    public byte[] RPC_GetEQData() throws RemoteException {
        return mService.RPC_GetEQData();
    }

    public byte RPC_GetGisVoiceState() throws RemoteException {
        return mService.RPC_GetGisVoiceState();
    }

    public byte[] RPC_GetMcuVer() throws RemoteException {
        return mService.RPC_GetMcuVer();
    }

    public byte RPC_GetVolume() throws RemoteException {
        return mService.RPC_GetVolume();
    }

    public boolean RPC_GetVolumeMute() throws RemoteException {
        return mService.RPC_GetVolumeMute();
    }

    public void RPC_KeyCommand(byte key, byte[] data) throws RemoteException {
        mService.RPC_KeyCommand(key, data);
    }

    /**
     * A listener that was never registered, or was already removed, is a no-op and no remote call
     * is made.
     */
    public void RPC_RemoveMcuInfoChangedListener(McuListener listener) throws RemoteException {
        if (listener == null)
            return;

        ListenerTransport transport = null;
        synchronized (mListeners) {
            // The local entry is removed before the remote call, so if that call throws, the
            // listener is still gone locally and will not be re-registered on reconnect.
            transport = mListeners.remove(listener);
        }
        if (transport != null) {
            String packageName = mContext.getPackageName();
            mService.RPC_RemoveMcuInfoChangedListener(transport, packageName);
        }
    }

    public void RPC_RequestMcuInfoChangedListener(McuListener listener) throws RemoteException {
        // With no service, the listener is not stored either, so a later reconnect will not
        // register it.
        if (listener == null || mService == null)
            return;
        String packageName = mContext.getPackageName();
        // The transport is stored before the remote call, so if that call throws, it stays in
        // mListeners and a later reconnect will register it.
        ListenerTransport transport = wrapListener(listener);
        mService.RPC_RequestMcuInfoChangedListener(transport, packageName);
    }

    public void RPC_SendAndroidStatus(int status) throws RemoteException {
        mService.RPC_SendAndroidStatus(status);
    }

    public void RPC_SendCANInfo(byte[] info, int size) throws RemoteException {
        mService.RPC_SendCANInfo(info, size);
    }

    public void RPC_SendHeadLightState(boolean isOpen) throws RemoteException {
        mService.RPC_SendHeadLightState(isOpen);
    }

    public void RPC_SendMCUData(byte[] data, int size) throws RemoteException {
        mService.RPC_SendMCUData(data, size);
    }

    public void RPC_SendMcuCmdData(byte cmd, byte[] info, int size) throws RemoteException {
        mService.RPC_SendMcuCmdData(cmd, info, size);
    }

    public void RPC_SendMcuMsgData(byte id, byte[] data, int size) throws RemoteException {

        mService.RPC_SendMcuMsgData(id, data, size);
    }

    public void RPC_SendSetQicaideng(byte[] data, int size) throws RemoteException {
        mService.RPC_SendSetQicaideng(data, size);
    }

    public void RPC_SetAmpSwitch(boolean isOpen) throws RemoteException {
        mService.RPC_SetAmpSwitch(isOpen);
    }

    public void RPC_SetChannel(byte channel) throws RemoteException {
        mService.RPC_SetChannel(channel);
    }

    public void RPC_SetChannelGain(byte gain) throws RemoteException {
        mService.RPC_SetChannelGain(gain);
    }

    public void RPC_SetCodecStatus(boolean isOpen) throws RemoteException {
        mService.RPC_SetCodecStatus(isOpen);
    }

    public void RPC_SetEQData(byte[] data) throws RemoteException {
        mService.RPC_SetEQData(data);
    }

    public void RPC_SetGisVoice(byte type) throws RemoteException {
        mService.RPC_SetGisVoice(type);
    }

    public void RPC_SetVolume(byte volume) throws RemoteException {
        mService.RPC_SetVolume(volume);
    }

    public void RPC_SetVolumeMute(boolean Mute) throws RemoteException {
        mService.RPC_SetVolumeMute(Mute);
    }

    public void RPC_SetVolumeMuteEx(boolean Mute, byte addv) throws RemoteException {
        mService.RPC_SetVolumeMuteEx(Mute, addv);
    }

    public void RPC_SetVolumeMuteNoBroadcast(boolean Mute) throws RemoteException {
        mService.RPC_SetVolumeMuteNoBroadcast(Mute);
    }

    public void RPC_UpdateMCU(byte type) throws RemoteException {
        mService.RPC_UpdateMCU(type);
    }

    public void RPC_UsbUpgrade(byte type) throws RemoteException {
        mService.RPC_UsbUpgrade(type);
    }

    /**
     * Yields null instead of throwing when there is no service.
     */
    public IBinder getServiceByName(String serivceName) throws RemoteException {
        IBinder binder = null;
        if (mService != null) {
            binder = mService.getServiceByName(serivceName);
        }
        return binder;
    }
}
