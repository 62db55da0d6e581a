/*
 * A Glide cache key that pairs the app's version signature with the current night-mode bits.
 * Images cached under one night-mode setting are then kept apart from those cached under the
 * other. equals, hashCode and the disk-cache digest all cover both parts.
 */
package signature;

import com.bumptech.glide.util.Util;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class UiVersionSignature implements Key {
   public final int uiMode;
   public final Key key;

   public UiVersionSignature(int uiMode, Key key) {
      this.uiMode = uiMode;
      this.key = key;
   }

   public static Key obtain(Context context) {
      Key base = VersionSignatures.getSignature(context);
      // keep only the night-mode bits of the UI mode
      int uiModeNight = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
      return new UiVersionSignature(uiModeNight, base);
   }

   @Override
   public void updateDiskCacheKey(MessageDigest digest) {
      this.key.updateDiskCacheKey(digest);
      // The mode is added after the base key as four big-endian bytes; a different order of
      // updates would give a different digest.
      digest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof UiVersionSignature)) {
         return false;
      } else {
         UiVersionSignature that = (UiVersionSignature)o;
         return this.uiMode == that.uiMode && this.key.equals(that.key);
      }
   }

   @Override
   public int hashCode() {
      return Util.hashCode(this.key, this.uiMode);
   }
}
