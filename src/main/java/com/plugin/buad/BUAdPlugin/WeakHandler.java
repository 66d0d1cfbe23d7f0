package com.plugin.buad.BUAdPlugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler on the main looper that holds its owner weakly, so a pending message does not keep
 * the owner alive, and hands each message to the owner while it lives.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> mOwner;

    public WeakHandler(IHandler owner) {
        // Cordova may create a plug-in off the UI thread, so the main looper is named here.
        super(Looper.getMainLooper());
        mOwner = new WeakReference<IHandler>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler owner = mOwner.get();
        if (owner != null) {
            owner.handleMsg(msg);
        }
    }
}
