/*
 * Result codes indexed by ordinal, which is how the market's integers map to them, so the
 * constants must keep this order.
 */
package com.galvarex.iapgoogle;

/**
 * The market's result codes, in the protocol's order.
 */
public enum ResponseCode {
   RESULT_OK,
   RESULT_USER_CANCELED,
   RESULT_SERVICE_UNAVAILABLE,
   RESULT_BILLING_UNAVAILABLE,
   RESULT_ITEM_UNAVAILABLE,
   RESULT_DEVELOPER_ERROR,
   RESULT_ERROR;

   /**
    * A code out of range gives RESULT_ERROR.
    */
   public static ResponseCode valueOf(int index) {
      ResponseCode[] values = values();
      // For example, 0 gives RESULT_OK, while 7 and -1 both fall back to RESULT_ERROR.
      return index < 0 || index >= values.length ? RESULT_ERROR : values[index];
   }
}
