// Stand-in for the app store's billing service: the user cancels every purchase, unless a test's
// own call to setPaysForTest makes it pay. Answers come on the main thread, as a store's do.
package com.store.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class StoreBilling {

    public interface PurchaseListener {

        /**
         * @param priceMicros the price paid, in millionths of the currency
         */
        void onPurchased(String productId, long priceMicros, String currencyCode);

        void onCancelled();

        void onError(String message);
    }

    private static boolean sPays;

    public static void setPaysForTest(boolean pays) {
        sPays = pays;
    }

    public static void purchase(Activity activity, final String productId, String orderId, final PurchaseListener listener) {
        System.out.println("[Store] purchase " + productId + " for order " + orderId + (sPays ? ": paid" : ": cancelled"));
        final boolean pays = sPays;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (productId == null || productId.isEmpty()) {
                    listener.onError("unknown product");
                } else if (pays) {
                    listener.onPurchased(productId, 990000L, "USD");
                } else {
                    listener.onCancelled();
                }
            }
        });
    }
}
