/*
 * Checks the signature over the market's signed purchase JSON against the app's RSA public key.
 * Only when it matches does each entry of the orders array become a VerifiedPurchase. Any failure
 * yields null, never a partial list.
 */
package com.galvarex.iapgoogle;

import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Checks the market's signed purchase data against the app's public key.
 */
final class Security {
   // The app's public RSA key for billing
   private static final String base64Key = "BASE64_PUBLIC_KEY_PLACEHOLDER";

   /**
    * The orders of the signed data, or null when data or signature is missing or the signature
    * does not verify.
    */
   static ArrayList verifyPurchase(String signedData, String signature) {
      if (signedData == null || signature == null) {
         return null;
      }
      try {
         // The key is decoded and built again on every call.
         PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
         Signature verifier = Signature.getInstance("SHA1withRSA");
         verifier.initVerify(key);
         // The signature covers the exact UTF-8 bytes of signedData, so the string must reach this
         // method unaltered.
         verifier.update(signedData.getBytes("UTF-8"));
         if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
            Log.w("BillingService", "Signature does not match the data");
            return null;
         }
         // Data without an orders array gives an empty list, not null.
         JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
         ArrayList purchases = new ArrayList();
         for (int i = 0; orders != null && i < orders.length(); i++) {
            purchases.add(new VerifiedPurchase(orders.getJSONObject(i)));
         }
         return purchases;
      } catch (Exception e) {
         Log.w("BillingService", "Purchase not verified: " + e);
         return null;
      }
   }
}
