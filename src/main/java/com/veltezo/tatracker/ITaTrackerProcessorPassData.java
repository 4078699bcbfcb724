package com.veltezo.tatracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calls a tracker in another process passes to the tracking service of the main process, in
 * the form the AIDL compiler gives: Stub is the service side, Proxy the caller's side, and
 * Stub.asInterface picks the one that fits the binder.
 */
public interface ITaTrackerProcessorPassData extends IInterface {

    void onFragmentCreate(String pageHashCode, String pageClass, String fragmentClass, String pageAndParams,
            int isKilled, long happenTime) throws RemoteException;

    void onScreenOnResume(String pageHashCode, String pageClass, String fragmentClass, String pageAndParams,
            long happenTime) throws RemoteException;

    void replaceCurrentScreen(String pageHashCode, String pageClass, String fragmentClass, String pageAndParams,
            boolean changeFu, long happenTime) throws RemoteException;

    void sendTaEvent(int eventIndex, String parameters, long happenTime) throws RemoteException;

    void sendTaPageInfo(String fromPageInfo, String toPageInfo) throws RemoteException;

    void sendTaEventInfo(String fromPageInfo, String toPageInfo, String eventInfo) throws RemoteException;

    void sendNewTaEvent(int eventIndex, String eventInfo, long happenTime, boolean isJump) throws RemoteException;

    abstract class Stub extends Binder implements ITaTrackerProcessorPassData {
        private static final String DESCRIPTOR = "com.veltezo.tatracker.ITaTrackerProcessorPassData";
        static final int TRANSACTION_onFragmentCreate = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onScreenOnResume = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_replaceCurrentScreen = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendTaEvent = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendTaPageInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendTaEventInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_sendNewTaEvent = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object itself when the binder lives in this process, otherwise a Proxy that
         * marshals each call.
         */
        public static ITaTrackerProcessorPassData asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITaTrackerProcessorPassData) {
                return (ITaTrackerProcessorPassData) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onFragmentCreate || code > TRANSACTION_sendNewTaEvent) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onFragmentCreate:
                    onFragmentCreate(data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readInt(), data.readLong());
                    break;
                case TRANSACTION_onScreenOnResume:
                    onScreenOnResume(data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readLong());
                    break;
                case TRANSACTION_replaceCurrentScreen:
                    replaceCurrentScreen(data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readInt() != 0, data.readLong());
                    break;
                case TRANSACTION_sendTaEvent:
                    sendTaEvent(data.readInt(), data.readString(), data.readLong());
                    break;
                case TRANSACTION_sendTaPageInfo:
                    sendTaPageInfo(data.readString(), data.readString());
                    break;
                case TRANSACTION_sendTaEventInfo:
                    sendTaEventInfo(data.readString(), data.readString(), data.readString());
                    break;
                default:
                    sendNewTaEvent(data.readInt(), data.readString(), data.readLong(), data.readInt() != 0);
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ITaTrackerProcessorPassData {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFragmentCreate(String pageHashCode, String pageClass, String fragmentClass,
                    String pageAndParams, int isKilled, long happenTime) throws RemoteException {
                Parcel data = start();
                data.writeString(pageHashCode);
                data.writeString(pageClass);
                data.writeString(fragmentClass);
                data.writeString(pageAndParams);
                data.writeInt(isKilled);
                data.writeLong(happenTime);
                call(TRANSACTION_onFragmentCreate, data);
            }

            @Override
            public void onScreenOnResume(String pageHashCode, String pageClass, String fragmentClass,
                    String pageAndParams, long happenTime) throws RemoteException {
                Parcel data = start();
                data.writeString(pageHashCode);
                data.writeString(pageClass);
                data.writeString(fragmentClass);
                data.writeString(pageAndParams);
                data.writeLong(happenTime);
                call(TRANSACTION_onScreenOnResume, data);
            }

            @Override
            public void replaceCurrentScreen(String pageHashCode, String pageClass, String fragmentClass,
                    String pageAndParams, boolean changeFu, long happenTime) throws RemoteException {
                Parcel data = start();
                data.writeString(pageHashCode);
                data.writeString(pageClass);
                data.writeString(fragmentClass);
                data.writeString(pageAndParams);
                data.writeInt(changeFu ? 1 : 0);
                data.writeLong(happenTime);
                call(TRANSACTION_replaceCurrentScreen, data);
            }

            @Override
            public void sendTaEvent(int eventIndex, String parameters, long happenTime) throws RemoteException {
                Parcel data = start();
                data.writeInt(eventIndex);
                data.writeString(parameters);
                data.writeLong(happenTime);
                call(TRANSACTION_sendTaEvent, data);
            }

            @Override
            public void sendTaPageInfo(String fromPageInfo, String toPageInfo) throws RemoteException {
                Parcel data = start();
                data.writeString(fromPageInfo);
                data.writeString(toPageInfo);
                call(TRANSACTION_sendTaPageInfo, data);
            }

            @Override
            public void sendTaEventInfo(String fromPageInfo, String toPageInfo, String eventInfo)
                    throws RemoteException {
                Parcel data = start();
                data.writeString(fromPageInfo);
                data.writeString(toPageInfo);
                data.writeString(eventInfo);
                call(TRANSACTION_sendTaEventInfo, data);
            }

            @Override
            public void sendNewTaEvent(int eventIndex, String eventInfo, long happenTime, boolean isJump)
                    throws RemoteException {
                Parcel data = start();
                data.writeInt(eventIndex);
                data.writeString(eventInfo);
                data.writeLong(happenTime);
                data.writeInt(isJump ? 1 : 0);
                call(TRANSACTION_sendNewTaEvent, data);
            }
        }
    }
}
