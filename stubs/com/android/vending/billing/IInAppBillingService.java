// Stand-in for the store's bound billing service interface; a stand-in, as there is no store on this device.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Price lookup on the store's billing service.
 */
public interface IInAppBillingService extends IInterface {

    /**
     * Answers with a Bundle holding RESPONSE_CODE and, when it is 0, DETAILS_LIST.
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
            throws RemoteException;

    /**
     * Base for a local service; asInterface turns a bound binder into the interface.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Null for a null binder; a local service as it is; any other binder gets an answer of
         * "billing unavailable", as there is no store to talk to.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Stub() {
                @Override
                public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                    Bundle reply = new Bundle();
                    reply.putInt("RESPONSE_CODE", 3);
                    reply.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                    return reply;
                }
            };
        }
    }
}
