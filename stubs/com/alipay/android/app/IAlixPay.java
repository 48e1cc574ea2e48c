// Stand-in for the Alipay secure-payment service's interface (the service's AIDL, com.alipay.android.app.IAlixPay),
// as the app sees it. In-process only: asInterface hands back the local object.
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {

	String Pay(String orderInfo) throws RemoteException;

	abstract class Stub extends Binder implements IAlixPay {
		private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Remote binder: null here, a proxy in AIDL.
		 */
		public static IAlixPay asInterface(IBinder obj) {
			return obj == null ? null : (IAlixPay) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
