package signature;

import K1.l_2;

import android.content.Context;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import p1.e_2;

/**
 * Cache key that combines the app version key with the night-mode bits, so light and dark mode
 * entries never share a key.
 */
public final class UiVersionSignature implements e_2 {
   public final int uiMode;
   public final e_2 key;

   public UiVersionSignature(int uiMode, e_2 key) {
      this.uiMode = uiMode;
      this.key = key;
   }

   public static e_2 obtain(Context context) {
      e_2 base = VersionSignatures.getSignature(context);
      // keep only the night-mode bits of the UI mode
      int uiModeNight = context.getResources().getConfiguration().uiMode & 48;
      return new UiVersionSignature(uiModeNight, base);
   }

   @Override
   public void a(MessageDigest digest) {
      // The base key is written first, then four big-endian bytes of the mode. This order must
      // stay fixed for digests to keep matching.
      this.key.a(digest);
      digest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof UiVersionSignature)) {
         return false;
      } else {
         boolean equal;
         label24: {
            UiVersionSignature that = (UiVersionSignature)o;
            if (this.uiMode == that.uiMode && this.key.equals(that.key)) {
               equal = true;
               break label24;
            }

            equal = false;
         }

         return equal;
      }
   }

   @Override
   public int hashCode() {
      // Hashes the same two fields that equals compares.
      return l_2.o(this.key, this.uiMode);
   }
}
