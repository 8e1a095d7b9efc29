/*
 * Single-method interface that hands out the purchase feature's BillingDatabase instance.
 */
package pellevan.saykit.ads;

import pellevan.saykit.feature.purchase.data.db.BillingDatabase;

public interface BillingDatabaseProvider {
    BillingDatabase getBillingDatabase();
}
