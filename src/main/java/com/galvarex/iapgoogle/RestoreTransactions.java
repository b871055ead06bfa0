/*
 * A request with no fields but a random NONCE, drawn on each send, and no start id (-1).
 */
package com.galvarex.iapgoogle;

import android.os.Bundle;

/**
 * Asks the market for the purchases made before.
 */
final class RestoreTransactions extends BillingRequest {
   RestoreTransactions(BillingService service) {
      super(service, -1, "RESTORE_TRANSACTIONS");
   }

   void addFields(Bundle request) {
      request.putLong("NONCE", random.nextLong());
   }
}
