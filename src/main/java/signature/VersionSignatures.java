/*
 * Gives each package one Glide ObjectKey built from its installed version code. The key is kept in
 * signatureCache for the life of the process, so cached images are tied to the app version.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

public final class VersionSignatures {
   public static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap<>();

   public static PackageInfo getPackageInfo(Context context) {
      try {
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
         return null;
      }
   }

   public static String getVersionCode(PackageInfo info) {
      String versionCode = "";
      if (info != null) {
         versionCode = String.valueOf(info.versionCode);
      } else {
         // Without package info a random UUID is used instead, so the key matches no disk entry
         // written by an earlier process.
         versionCode = UUID.randomUUID().toString();
      }

      return versionCode;
   }

   public static Key getSignature(Context context) {
      String packageName = context.getPackageName();
      Key result = signatureCache.get(packageName);
      if (result == null) {
         result = createSignature(context);
         // putIfAbsent settles a race between threads: if another thread stored a key first, that
         // key is returned and this one is dropped, so every caller shares one instance per
         // package.
         Key old = signatureCache.putIfAbsent(packageName, result);
         if (old != null) {
            result = old;
         }
      }

      return result;
   }

   public static Key createSignature(Context context) {
      PackageInfo packageInfo = getPackageInfo(context);
      String version = getVersionCode(packageInfo);
      return new ObjectKey(version);
   }

}
