/*
 * Binder interface with one call, sendMessages, that carries a SceneEventMessage across processes.
 * A service subclasses Stub; a client turns the IBinder it receives into a WebviewMessange with
 * asInterface and gets the Stub itself when both ends share a process, or a Proxy otherwise. Proxy
 * writes the interface token, a presence flag and the message, transacts and rethrows any remote
 * exception; Stub.onTransact checks the token, reads the same fields in the same order and calls
 * the implementation.
 */
package com.brivinex.eke.activity.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.fennonix.lib.manager.mq.SceneEventMessage;

/**
 * The web process's interface to WebviewService, as aidl generates it from
 * {@code interface WebviewMessange { void sendMessages(in SceneEventMessage msg); }}
 * (the build has no aidl step).
 */
public interface WebviewMessange extends IInterface {

    void sendMessages(SceneEventMessage msg) throws RemoteException;

    abstract class Stub extends Binder implements WebviewMessange {
        /**
         * Both ends must use this exact token: enforceInterface refuses a transaction whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.brivinex.eke.activity.common.aidl.WebviewMessange";
        /**
         * Proxy and onTransact must agree on this code for the call to reach sendMessages.
         */
        static final int TRANSACTION_sendMessages = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so in-process
            // callers skip parcelling.
            attachInterface(this, DESCRIPTOR);
        }

        public static WebviewMessange asInterface(IBinder obj) {
            // A null binder gives a null interface, not a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof WebviewMessange) {
                return (WebviewMessange) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query with this interface's token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_sendMessages) {
                data.enforceInterface(DESCRIPTOR);
                // A nonzero int means a message follows and zero means null, mirroring the writes
                // in Proxy.sendMessages.
                SceneEventMessage msg = data.readInt() != 0 ? SceneEventMessage.CREATOR.createFromParcel(data) : null;
                sendMessages(msg);
                // Marks success so that the proxy's readException finds no error to rethrow.
                reply.writeNoException();
                return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements WebviewMessange {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendMessages(SceneEventMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag lets a null message cross the process boundary and arrive
                    // as null.
                    if (msg != null) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes the call wait for the reply, so remote exceptions can be read
                    // back.
                    mRemote.transact(TRANSACTION_sendMessages, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
