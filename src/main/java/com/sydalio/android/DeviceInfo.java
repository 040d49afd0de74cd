/*
 * Gathers device, app and display facts into static fields when an instance is built, then serves
 * static helpers used elsewhere. These helpers read window roots and their layout params through
 * reflection, compose a screenshot from those roots, normalise locales, detect frameworks and test
 * runners, and hex-encode HMACs. The constructor has to run first: isFlutterApp reads the static
 * context, captureScreenshot sizes its canvas from the stored screen size, and the language
 * helpers read the loaded settings. Detection results are cached in nullable Boolean statics, so
 * each probe runs once per process. getVisibleViews produces the ordered list that
 * captureScreenshot draws, and captureScreenshot calls getWindowLayoutParams for each view to read
 * its dim flags.
 */
package com.sydalio.android;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.internal.AppLog;
import app.internal.SydalioMeta;
import app.internal.PixelCopySync;
import app.internal.ProjectModule;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceInfo {
   /**
    * Shared metadata holder. The constructor loads it with the context at its end, and
    * isInIgnoreList, isDisabled, getLanguages and getCurrentLanguage read from it.
    */
   public static final SydalioMeta settings = new SydalioMeta();
   /**
    * Tri-state caches: null means the probe has not run yet. The matching detection method fills
    * its field on the first call and returns the stored value on later calls.
    */
   public static Boolean flutterInUse                    = null;
   public static Boolean reactNativeInUse                = null;
   public static Boolean flutterPluginInUse              = null;
   public static Boolean reactNativeModuleInUse          = null;
   public static Boolean robolectricInUse                = null;
   
   public static String deviceModel;
   public static String osVersion;
   public static String platform;
   public static String bundleIdentifier;
   public static String bundleVersion;
   public static String deviceId;
   public static String languageCode; //short
   public static String languageTag;  //extended / long
   public static String currentLocale; //long locale as returned by "Locale.getDefault().toString()"
   /**
    * Starts as "YES" in the constructor, then is overwritten from isCompromised, where a true
    * result maps to "NO".
    */
   public static String rootedFlag;
   public static int    screenWidth;
   public static int    screenHeight;
   
   public static SharedPreferences preferences;
   public static Context context;
   
   /**
    * Stays null until the first isTestRunner call creates it. After that it holds the cached
    * result.
    */
   public static AtomicBoolean testEnvironment;
   
   public DeviceInfo(Context ctx) {
         // The static field is assigned through the instance, so each new DeviceInfo replaces the
         // context that isFlutterApp and other static readers use.
         this.context = ctx;

         // Device and model are joined by a slash; for example, device "abc" and model "X1" give
         // "abc/X1".
         deviceModel = Build.DEVICE + "/" + Build.MODEL;
         osVersion = "Android " + Build.VERSION.RELEASE + " " + Build.VERSION.INCREMENTAL;
         platform = "android";
         rootedFlag = "YES";

         bundleIdentifier = ctx.getPackageName();
         bundleVersion = "";
         AppLog.logDebug("DeviceModel : %s, OperatingSystem : %s, Platform : %s, bundleIdentifier : %s", deviceModel, osVersion,
                     platform, bundleIdentifier);

         // A private preferences file named after the package plus a fixed suffix. It keeps
         // device_id across launches.
         preferences = ctx.getSharedPreferences(ctx.getPackageName() + ".SydalioPreferences", Context.MODE_PRIVATE);

         // A missing package entry is only logged, and bundleVersion then keeps the empty string
         // set above.
         try {
            bundleVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0 ).versionName;
         } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError("Error 158 - Could not read packageInfo. %s", e.getLocalizedMessage(), e);
         }
         AppLog.logDebug("BundleVersion: %s", bundleVersion);
         AppLog.logDebug("SdkVersion: %s", "3.0.150");

         // A class-wide lock, so two constructions running at once cannot each generate and store
         // a different ID.
         synchronized (DeviceInfo.class) {
            // Under Robolectric the build fingerprint equals "robolectric". In that case the ID is
            // just the device model string, and preferences are not touched.
            if ("robolectric".equals(Build.FINGERPRINT)){
               deviceId = deviceModel;
            } else {
               // A stored ID is reused. A new one is derived and committed only when none is saved
               // yet, for example on the first launch.
               deviceId = preferences.getString("device_id", null);
               if (deviceId == null) {
                  final String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

                  try {
                     UUID uuid;

                     // A non-null Android ID that differs from the listed constant gives a
                     // name-based UUID, so the same Android ID always gives the same device ID.
                     // Null or the constant gives a random UUID instead.
                     if (!"9774d56d682e549c".equals(androidId) && null != androidId) {
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                     } else {
                        uuid = UUID.randomUUID();
                     }
                     deviceId = uuid.toString();
                  } catch (Exception e) {
                     // This path is reached only if an exception is thrown above. The ID is then
                     // built from seven random bytes decoded as UTF-8.
                     final byte[] data = new byte[7];
                     (new Random()).nextBytes(data);
                     final String data64 = new String(data, Charset.forName("UTF-8"));
                     deviceId = data64;
                  }
                  // commit() writes synchronously, so the new ID is saved before the class lock is
                  // released.
                  preferences.edit().putString("device_id", deviceId).commit();
               }
            }
         }
         AppLog.logVerbose("did: %s", deviceId);

         // isCompromised is true when the build tags contain "test-keys" or the superuser APK file
         // exists.
         rootedFlag = isCompromised() ? "NO" : "YES";

         String btAdapter = getBluetoothName(ctx);

         // The app-window metrics come first; they exclude system decorations. These values stay
         // in place if the real-size lookup below throws.
         WindowManager w = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
         Display d = w.getDefaultDisplay();
         DisplayMetrics metrics = new DisplayMetrics();
         d.getMetrics(metrics);
         screenWidth = metrics.widthPixels;
         screenHeight = metrics.heightPixels;

         int widthPixels, heightPixels;
         DisplayMetrics realMetrics = new DisplayMetrics();
         try {
            // API 17 and later provide getRealMetrics. Older versions reach the hidden getRawWidth
            // and getRawHeight methods through reflection, and any failure there keeps the
            // window-size values.
            if (Build.VERSION.SDK_INT >= 17) {
               // includes window decorations (statusbar bar/menu bar)
               d.getRealMetrics(realMetrics);
               widthPixels = realMetrics.widthPixels;
               heightPixels = realMetrics.heightPixels;
            } else {
               Method mGetRawH = Display.class.getMethod("getRawHeight");
               widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
               heightPixels = (Integer) mGetRawH.invoke(d);
            }

            screenWidth = widthPixels;
            screenHeight = heightPixels;

         } catch (Exception e) {
            AppLog.logDebug("error getting displaymetrics %s", e);
         }

         String screenDimension = new StringBuilder().append(screenWidth).append("x").append(screenHeight).toString();


         // These locals shadow the static fields of the same names. The calls still fill the
         // static caches as a side effect, so later callers get the cached answers.
         boolean flutterInUse = isFlutterApp();
         boolean reactNativeInUse = isReactNativeApp();
         boolean flutterPluginInUse = isFlutterPluginPresent();
         boolean reactNativeInConfuse = isReactNativeModulePresent();
         boolean isRobolectric = isRobolectric();

         // Loads the shared metadata with this context, then derives the language fields from the
         // current default locale.
         settings.load(ctx);
         updateCurrentLanguage();
   }
   
   /**
    * @return visible window root views, sorted by window type
    */
   public static List<View> getVisibleViews() {
      // The result is ordered by ascending window type. The map pairs each visible root view with
      // its layout-param type until the sort below.
      List<View> views = new ArrayList<>();
      Map<View,Integer> viewMap = new HashMap<>();

      try {
         Class<?> WMGlob;
         WeakReference<Object> mWMGlob;
         int SDK_INT = android.os.Build.VERSION.SDK_INT;
         // API 17 and later keep the process-wide window lists in
         // WindowManagerGlobal.getInstance(); older versions use WindowManagerImpl.getDefault().
         // In both, the private mViews and mParams entries at the same index describe the same
         // window.
         if (SDK_INT >= 17) {
            WMGlob = Class.forName("android.view.WindowManagerGlobal");
            Method mGetInstance = WMGlob.getMethod("getInstance");
            mWMGlob = new WeakReference<Object>(mGetInstance.invoke(null,null));
         } else {
            WMGlob = Class.forName("android.view.WindowManagerImpl");
            Method mGetInstance = WMGlob.getMethod("getDefault");
            mWMGlob = new WeakReference<Object>(mGetInstance.invoke(null,null));
         }
         
         Field fViews = WMGlob.getDeclaredField("mViews");
         fViews.setAccessible(true);
         
         Field fParams = WMGlob.getDeclaredField("mParams");
         fParams.setAccessible(true);
         
         Field fRoots = WMGlob.getDeclaredField("mRoots");
         fRoots.setAccessible(true);
         
         // Counts shown views of type TYPE_APPLICATION. The count only feeds the log message when
         // it is above one.
         int windowType = WindowManager.LayoutParams.TYPE_APPLICATION;
         int nbrVisibleWindow = 0;
         // From API 18 the private fields are ArrayLists; before that they are arrays. The two
         // loops do the same work for each layout.
         if (SDK_INT >= 18) {
            
            // Walks from the most recently added window to the first, and reads the list field
            // again on each step.
            for (int i = ((ArrayList<View>)fViews.get(mWMGlob.get())).size()-1; i >= 0; --i){
               View view = ((ArrayList<View>)fViews.get(mWMGlob.get())).get(i);
               WindowManager.LayoutParams params = ((ArrayList<WindowManager.LayoutParams>)fParams.get(mWMGlob.get())).get(i);
               // Only views that are shown and are not ALOverlay instances enter the map. Every
               // view is still logged either way.
               if (view.isShown() && !(view instanceof ALOverlay)){
                  if (params.type == windowType){
                     ++nbrVisibleWindow;
                  }
                  viewMap.put(view, params.type);
               }
               
               //retrieve position
               int location[] = new int[2];
               view.getLocationOnScreen(location);
               
               AppLog.logDebug("View found %s, type : %s, activity %s, pos x: %s, pos y: %s, isShown %s", view, params.type, getActivityFromView(view), location[0], location[1], view.isShown());
            }
         } else {
            for (int i = ((Object[])fViews.get(mWMGlob.get())).length-1; i >= 0; --i){
               
               View view = (View) ((Object[])fViews.get(mWMGlob.get()))[i];
               WindowManager.LayoutParams params = (WindowManager.LayoutParams) ((Object[])fParams.get(mWMGlob.get()))[i];
               if (view.isShown() && !(view instanceof ALOverlay)){
                  if (params.type == windowType){
                     ++nbrVisibleWindow;
                  }
                  viewMap.put(view, params.type);
               }
               
               int location[] = new int[2];
               AppLog.logDebug("View found %s, type : %s, activity %s, pos x: %s, pos y: %s, isShown %s", view, params.type, getActivityFromView(view), location[0], location[1], view.isShown());
            }
         }
            
         if (nbrVisibleWindow > 1) {
            AppLog.logDebug("More than one active visible Application window found!! Count : %s", nbrVisibleWindow);
         }
      
         //sort views and only use visible ones
         for (View view : viewMap.keySet()) {
            Integer type = viewMap.get(view);
            //sort views
            int index = -1;
            for (int x = 0; x < views.size(); ++x) {
               
               if (viewMap.get(views.get(x)) > type) {
                  index = x;
                  break;
               }
            }
            
            if (index >= 0) {
               views.add(index, view);
            } else {
               views.add(view);
            }
         }
      } catch (Exception e1) {
         e1.printStackTrace();
      }
      
      return views;
   }
   
   
   /**
    * @return boolean
    */
   public static boolean isInIgnoreList(String text){
      // Matches the text exactly against each trimmed allow string, and skips blank entries. The
      // text must be non-null once a non-blank entry is reached, because contentEquals is called
      // on it.
      String[] ignoreList = settings.getAllowStrings().toArray(new String[0]);
      if(ignoreList != null) {
         for (int i=0; i < ignoreList.length ; i ++) {
            String ignoreString = ignoreList[i].trim();
            if (ignoreString.length() > 0 && text.contentEquals(ignoreString)){
               return true;
            }
         }
      }
      return false;
   }
   
   /**
    * @return boolean
    */
   public static boolean isDisabled() {
      // Gives back settings.isFound() directly, with no caching of its own.
      return settings.isFound();
   }
   
   
   /**
    * @return boolean
    */
   public static boolean isFlutterPluginPresent() {
      if (flutterPluginInUse != null) {
         return flutterPluginInUse;
      }
      try {
         // Loads the plugin class by name. Its presence on the classpath caches true, and its
         // absence caches false.
         Class.forName("com.sydalio.sydalio_flutter.SydalioFlutterPlugin");
         flutterPluginInUse = Boolean.valueOf(true);
      } catch (ClassNotFoundException e) {
         flutterPluginInUse = Boolean.valueOf(false);
      }

      if(flutterPluginInUse) {
         AppLog.logInfo("Sydalio Flutter SDK in use.");
      }

      return flutterPluginInUse.booleanValue();
   }
   
   
   /**
    * @return boolean
    */
   public static boolean hasSingleLanguage() {
      // No modules returns false. An empty set skips the loop and returns true.
      if (DeviceInfo.getLanguages() == null) {
         return false;
      }
      
      // The first module's version becomes the reference, and any different version returns false.
      // For example, "1.2","1.2" gives true and "1.2","1.3" gives false. An empty version leaves
      // the reference unset, so the next version becomes the reference.
      String prevVal = "";
      for (ProjectModule l : DeviceInfo.getLanguages()) {
         if (prevVal.equals("")) {
            prevVal = l.version;
         }
         
         if (!l.version.equals(prevVal)) {
            return false;
         }
      }
      
      return true;
   }

   /**
    * @return boolean
    */
   public static boolean isReactNativeModulePresent() {
    if (reactNativeModuleInUse != null) {
      return reactNativeModuleInUse;
    }

    try {
       // Same one-time class probe as the plugin check, cached in reactNativeModuleInUse.
       Class.forName("com.sydalio.android.react.SydalioModule");
       reactNativeModuleInUse = Boolean.valueOf(true);
    } catch (ClassNotFoundException e) {
       reactNativeModuleInUse = Boolean.valueOf(false);
    }

    if(reactNativeModuleInUse) {
      AppLog.logInfo("Sydalio React-Native SDK in use.");
    }

    return reactNativeModuleInUse.booleanValue();
   }
   
   
   /**
    * checks that there is at least one language entry and that every entry matches Sydalio's active language
    * @return boolean
    */
   public static boolean allLanguagesMatchCurrent() {
      // A null or empty set gives false. Otherwise every module's version must equal
      // getSdkVersion(); the loop goes on after a mismatch but the result stays false.
      if (DeviceInfo.getLanguages() == null || DeviceInfo.getLanguages().size() < 1) {
         return false;
      }
      
      boolean allMatch = true;
      for (ProjectModule l : DeviceInfo.getLanguages()) {
         if (!l.version.equals(Sydalio.getSdkVersion())) {
            allMatch = false;
         }
      }
      
      return allMatch;
   }
   
   
   /**
    * @return boolean
    */
   public static boolean isDebuggerAttached(){
      // Reports whether a debugger is connected at the moment of the call. The result is not
      // cached.
      return Debug.isDebuggerConnected();
   }
   
   
   /**
    * @return boolean
    */
   public static boolean isRobolectric(){
      if (robolectricInUse != null) {
         return robolectricInUse;
      }

      // Exact equality with the build fingerprint. Like the other probes, it is cached after the
      // first call.
      robolectricInUse = "robolectric".equals(Build.FINGERPRINT);

      if(robolectricInUse) {
         AppLog.logInfo("Robolectric in use.");
      }

      return robolectricInUse.booleanValue();
   }
   
   /**
    * @return boolean
    */
   public static boolean isEmulator() {
      // Any single signal makes this true: a fingerprint prefix, a model, manufacturer or
      // fingerprint substring, a generic brand together with a generic device, or the product
      // equal to google_sdk.
      String FINGERPRINT = Build.FINGERPRINT;
      boolean generic = FINGERPRINT.startsWith("generic") || FINGERPRINT.startsWith("unknown");

      String phoneModel = Build.MODEL;
      boolean modelEmu = phoneModel.contains("google_sdk")
                         || phoneModel.contains("Emulator")
                         || phoneModel.contains("Android SDK built for x86")
                         || Build.MANUFACTURER.contains("Genymotion")
                         || FINGERPRINT.contains("sdk_google_atv")
                         || FINGERPRINT.contains("sdk_gphone_x86_arm");
      if (generic || modelEmu) {
         return true;
      }

      // Brand and device must both start with "generic"; either one alone is not enough here.
      if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
         return true;
      }
      return "google_sdk".equals(Build.PRODUCT);
   }

   
   /**
    * @return boolean
    */
   public synchronized static boolean isTestRunner() {
      if (testEnvironment == null) {
         // Each class that loads sets its flag, and missing classes are ignored without logging.
         // So finding any single class is enough.
         boolean isEspresso = false;
         boolean isInstrumentation = false;
         try {
            Class.forName("androidx.test.espresso.Espresso.onView");
            isEspresso = true;
         } catch (ClassNotFoundException e) {
         }
         try {
            Class.forName("androidx.test.espresso.Espresso");
            isEspresso = true;
         } catch (ClassNotFoundException e) {
         }
         try {
            Class.forName("android.support.test.runner.AndroidJUnitRunner");
            isInstrumentation = true;
         } catch (ClassNotFoundException e) {
         }
         try {
            Class.forName("android.support.test.uiautomator.UiObject");
            isInstrumentation = true;
         } catch (ClassNotFoundException e) {
         }
         try {
            Class.forName("androidx.test.internal.runner.junit4.AndroidJUnit4ClassRunner");
            isInstrumentation = true;
         } catch (ClassNotFoundException e) {
         }
         // Cached as true when any Espresso or instrumentation-runner class was found.
         testEnvironment = new AtomicBoolean(isEspresso || isInstrumentation);
      }
      return testEnvironment.get();
   }
   
   
   /**
    * restarts the app via the launch intent of the current activity's package
    */
   public static void restartApp() {
      // Does nothing when no unpaused activity is found through reflection.
      Activity activity = DeviceInfo.getCurrentActivity();
      if (activity != null) {
         Context cx = activity.getBaseContext();
         // The package must have a launch activity; the intent comes from the package manager for
         // the current activity's package.
         Intent restart = cx.getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
         restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         activity.startActivity(restart);
         activity.finish();
         // The activity is finished and the process exits right after the launch intent is sent,
         // so the app comes back up in a fresh process.
         System.exit(0);
      }
   }
   
   
   /**
    * updates current language
    */
   public static void updateCurrentLanguage() {
      // get the device's current locale:
      Locale currentLocale = Locale.getDefault();
      
      // For example, the default locale en_US gives currentLocale "en_US".
      DeviceInfo.currentLocale = "" + currentLocale;
      
      // Deprecated language codes are mapped first; for example, the locale language "iw" gives
      // "he".
      languageCode = "" + normalizeLanguageCode(currentLocale.getLanguage());
      String country = currentLocale.getCountry();

      // Country parts longer than two characters get title case, for example "ABC" becomes "Abc".
      // Two-letter codes are kept as returned.
      if (country.length() > 2) {
         country = country.substring(0, 1).toUpperCase() + country.substring(1).toLowerCase();
      }

      // Language and country are joined with a hyphen: "en" and "US" give "en-US", and no country
      // gives just "en".
      languageTag = languageCode + (country.isEmpty() ? "" : "-" + country);
      if (android.os.Build.VERSION.SDK_INT >= 21) {
         String script = currentLocale.getScript();
         // Serbian in Latin script swaps the country for the script, so "sr" with script "Latn"
         // becomes "sr-Latn" whatever the country is. getScript only exists from API 21.
         if (languageCode.equals("sr") && script.equals("Latn")) { // special case 
            languageTag = languageCode + "-" + script;
         }
      }

      AppLog.logDebug("updateCurrentLanguage called with locale: %s ; short: %s ; long:%s", DeviceInfo.currentLocale, languageCode, languageTag);
      AppLog.logDebug("updateCurrentLanguage locale toString %s", currentLocale.toString());
      if (android.os.Build.VERSION.SDK_INT >= 21) {
         AppLog.logDebug("updateCurrentLanguage locale toLanguageTag %s", currentLocale.toLanguageTag());
      }
   }
   
   
   /**
    * unwraps the context down to its innermost base context
    *
    * @return base context
    */
   public static Context getActivityFromContext(Context ctx) {
      // Removes every ContextWrapper layer and returns the innermost base context. Because
      // Activity is itself a ContextWrapper, an Activity is unwrapped past rather than returned.
      if (ctx == null) {
         AppLog.logDebug("getActivityFromView view is null!");
         return null;
      }
      
      while (ctx instanceof ContextWrapper) {
         ctx = ((ContextWrapper)ctx).getBaseContext();
      }
      return ctx;
   }

   
   public static Context wrapContextWithConfiguration(Context context, Configuration config) {
     // Passes null resources, so applyConfiguration looks them up from the context.
     return DeviceInfo.applyConfiguration(context, null, config);
   }

   
   public static Context applyConfiguration(Context context, Resources resources, Configuration config) {
      if (resources == null) {
         resources = context.getResources();
      }
      // API 17 and later return a new context that carries the config and leave the given
      // resources untouched. Older versions change the shared resources in place and return the
      // original context.
      if (android.os.Build.VERSION.SDK_INT >= 17) {
         // config is applied
         context = context.createConfigurationContext(config);
      } else {
         // config is applied within resources
         resources.updateConfiguration(config, resources.getDisplayMetrics());
      }
      return context;
   }


   /**
    * normalizes deprecated language codes to current codes
    * will not normalize any other code...
    * @param code
    * @return String
    */
   public static String normalizeLanguageCode(String code) {
      // Null passes straight through. Only the three deprecated codes change, for example "in"
      // becomes "id"; any other code such as "en" is returned as it is.
      if(code == null) {
         return null;
      }
      switch(code){
         case "iw" : // Hebrew
            code = "he";
            break;
         case "in" : // Indonesian
            code = "id";
            break;
         case "ji" : // Yiddish
            code = "yi";
            break;
      }
      return code;
   }


   public static String hmacSha256(String value, String key) {
      // hmacHex returns null on an encoding, key or algorithm failure, and this wrapper turns that
      // into an empty string.
      String result = hmacHex(value, key, "HmacSHA256");
      return result == null ? "" : result;
   }

   public static String hmacHex(String value, String key, String algo) {
      try {
         // Both the key and the message are encoded as UTF-8 bytes before signing.
         SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), algo);
         Mac mac = Mac.getInstance(algo);
         mac.init(keySpec);

         byte[] signedBytes = mac.doFinal(value.getBytes("UTF-8"));
         StringBuilder signedString = new StringBuilder();
         for (byte b : signedBytes) {
         // Masking with 0xFF turns signed bytes into 0 to 255, and a leading zero pads single
         // digits. So each byte is exactly two lowercase hex digits: -1 gives "ff" and 10 gives
         // "0a". A SHA-256 result is 32 bytes, which gives 64 characters.
         String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) signedString.append('0');
            signedString.append(hex);
         }
         return signedString.toString();

      } catch (UnsupportedEncodingException e) {
         return null;
      } catch (InvalidKeyException e) {
         return null;
      } catch (NoSuchAlgorithmException e) {
         return null;
      }
   }

   // -- android 7+
   public static Locale getCurrentLocale(Resources resources) {
      // On Android N and later, the first entry of the configuration's locale list is used. Older
      // configurations only have the single locale field.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
         return resources.getConfiguration().getLocales().get(0);
      } else {
         return getLocaleLegacy(resources);
      }
   }

   public static void setLocale(Configuration config, Locale locale) {
      // API 17 and later use Configuration.setLocale; earlier versions assign the public locale
      // field directly.
      if (android.os.Build.VERSION.SDK_INT >= 17) {
         config.setLocale(locale);
      } else {
         setLocaleLegacy(config, locale);
      }
   }

   /**
    * Depth-first search that appends SurfaceViews in child order. Groups are descended into, and
    * the starting view itself is added if it is a SurfaceView.
    */
   public static void collectSurfaceViews(View view, List<SurfaceView> list) {
      if (view instanceof ViewGroup) {
         ViewGroup viewGroup = (ViewGroup) view;
         for (int i = 0; i < viewGroup.getChildCount(); i++) {
            collectSurfaceViews(viewGroup.getChildAt(i), list);
         }
      } else if (view instanceof SurfaceView) {
         list.add((SurfaceView) view);
      }
   }

   /**
    * Matches by simple name only, walking up until the superclass of Object is null. For example,
    * with C extends B extends A and name "A", the walk checks C, then B, then finds A.
    */
   public static boolean hasSuperclassNamed(Class<?> clazz, String name) {
      if (clazz.getSimpleName().equals(name)) return true;
      if (clazz.getSuperclass() != null) {
         if(clazz.getSuperclass().getSimpleName().equals(name)) return true;
         return hasSuperclassNamed(clazz.getSuperclass(), name);
      }
      return false;
   }
   
   /**
    *  use the views param to generate the image
    * @param views
    * @return byte[]
    */
   public static byte[] captureScreenshot(final List<View> views){
      // A null or empty list returns null before any bitmap is created.
      if(views == null || views.size() == 0) {
         AppLog.logWarn("CaptureScreenshot failed : views is null or empty!");
         return null;
      }
      Bitmap amap = null;
      Canvas canvas = null;
      java.io.ByteArrayOutputStream out = null;
      int[] screenLocation = new int[2];
      
      try{
         // The canvas uses the screen size stored by the constructor, which must have run first. A
         // zero size makes createBitmap throw, and the catch below then returns null.
         int screenWidth = DeviceInfo.screenWidth;
         int screenHeight = DeviceInfo.screenHeight;
         
         for (int i=0; i < views.size(); i++) {
            View view = views.get(i);
            WindowManager.LayoutParams params = getWindowLayoutParams(view);
            AppLog.logDebug("drawing view type : %s, alpha :%s, view %s, context : %s", params.type, params.alpha, view, getActivityFromContext(view.getContext()));
            
            //get view as bitmap
            Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(),
                                                    view.getHeight(),
                                                    Bitmap.Config.ARGB_8888);
            
            //draws the view to the bitmap
            Canvas viewCanvas = new Canvas(viewBitmap);
            // Renders the view's own drawing into an off-screen bitmap the size of the view.
            // SurfaceView content is not included in this, which is why it is copied below.
            view.draw(viewCanvas);
            
            //draw SurfaceView
            if (android.os.Build.VERSION.SDK_INT >= 24) {
               // On API 24 and later, each SurfaceView under the view is copied by PixelCopySync
               // into its own bitmap. That bitmap is painted at the SurfaceView's left and top
               // offsets.
               List<SurfaceView> surfaceViews = new ArrayList<>();
               collectSurfaceViews(view, surfaceViews);
               PixelCopySync pixelCopySync = new PixelCopySync();
               for (int s = 0; s<surfaceViews.size(); s++) {
                  SurfaceView sv = surfaceViews.get(s);
                  Bitmap svBitmap = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
                  pixelCopySync.copy(sv, svBitmap);
                  new Canvas(viewBitmap).drawBitmap(svBitmap, sv.getLeft(), sv.getTop(), null);
               }
            }
            
            //retrieve position
            view.getLocationOnScreen(screenLocation);
            
            // The full-screen bitmap and canvas are created lazily on the first view and reused
            // for the rest.
            if (amap == null){
               amap = Bitmap.createBitmap(screenWidth,
                                          screenHeight,
                                          Bitmap.Config.ARGB_8888);
               canvas = new Canvas(amap);
            }
            
            boolean drawingBordersForModal = false;
            // For a window with FLAG_DIM_BEHIND, everything drawn so far is darkened before this
            // window is drawn. For example, a dimAmount of 0.6 gives round(153.0) = 153 as the
            // black alpha.
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0){
               AppLog.logDebug("Dimmed Background detected! Drawing!! Amount %s", params.dimAmount);
               
               int alpha = Math.round(params.dimAmount * 255);
               drawingBordersForModal = true;
               canvas.drawARGB(alpha,0,0,0);   
            }
            
            AppLog.logDebug("screen w: %s, h: %s", amap.getWidth(), amap.getHeight());
            
            AppLog.logDebug("drawing view - img w %s view w %s, img h %s view %s", viewBitmap.getWidth(), view.getWidth(), viewBitmap.getHeight(), view.getHeight());
            if (android.os.Build.VERSION.SDK_INT >= 21) {
               AppLog.logDebug("view elevation : %s", view.getElevation());
            }
            
            // Views are drawn in list order, which is ascending window type from getVisibleViews.
            // Later windows therefore paint over earlier ones at their on-screen positions.
            canvas.drawBitmap(viewBitmap, screenLocation[0], screenLocation[1], null);

            // On API 21 and later, a non-dimmed view smaller than the screen gets a faint 1-pixel
            // outline (alpha 36 of 255). The outline is inset by the view's padding and marks its
            // bounds.
            if (!drawingBordersForModal && android.os.Build.VERSION.SDK_INT >= 21 && (viewBitmap.getWidth() != amap.getWidth() || viewBitmap.getHeight() != amap.getHeight())) {
               AppLog.logDebug("drawing borders!");
               Paint p = new Paint();
               p.setColor(Color.BLACK);
               p.setStrokeWidth(1);
               p.setStyle(Paint.Style.STROKE);
               p.setAlpha(36);
               canvas.drawRect(screenLocation[0] + view.getPaddingLeft(), screenLocation[1] + view.getPaddingTop(),
                               screenLocation[0] + viewBitmap.getWidth() - view.getPaddingRight(), screenLocation[1] + viewBitmap.getHeight() - view.getPaddingBottom(), p);
            }
         }
         out = new java.io.ByteArrayOutputStream();
         // PNG is lossless, so the quality argument has no effect for it.
         amap.compress(Bitmap.CompressFormat.PNG, 100, out);
         
         return out.toByteArray();
      } catch (Exception e){
         AppLog.logDebug("Exception capturing screenshot! %s", e);
         if (null != out)
            return out.toByteArray();
         else
            return null;
      }
   }
   
   
   /**
    * get activity from current view
    *
    * @return activity
    */
   public static Activity getActivityFromView(View view) {
      if (view == null) {
         AppLog.logDebug("getActivityFromView view is null!");
         return null;
      }
      
      Context context = view.getContext();
      
      // Walks the wrapper chain and checks each layer, so views whose context is a themed wrapper
      // still resolve to their Activity. Returns null when the chain has no Activity.
      if (context instanceof Activity) {
         return (Activity) context;
      } else {
         while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
               return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
         }
      }
      
      return null;
   }
   
   
   public static Locale getLocaleLegacy(Resources resources) {
      return resources.getConfiguration().locale;
   }

   
   /**
    * Parses a locale string.
    * @param localeString
    * @return a {@link Locale} by locale string
    */
   public static Locale parseLocale(String localeString) {
      // Splits on a hyphen or underscore and uses at most the first two parts. "en-US" gives
      // Locale("en","US"), "de" gives Locale("de"), and any further parts are ignored.
      if (localeString == null) return null;

      String[] parts = localeString.split("-|_");
      
      if (parts.length > 1) {
         return new Locale(parts[0], parts[1]);
      } else {
         return new Locale(parts[0]);
      }
   }
   
   
   public static void setLocaleLegacy(Configuration config, Locale locale) {
      config.locale = locale;
   }

   /**
    * Any reflection failure is logged at debug level and turned into a null result.
    */
   public static Activity getCurrentActivity( ) {
    Activity activity = null;
    try {
      activity = findActivityReflectively();
    } catch (Exception e) {
      AppLog.logDebug("Error in getCurrentActivity %s", e);
    }
    return activity;
   }

   /**
    * get window layoutparams by current view
    *
    * @param view
    * @return windowlayoutparams
    */
   public static WindowManager.LayoutParams getWindowLayoutParams(View view) {
      WindowManager.LayoutParams params = null;
      // Matching is done on the root view, since the global list only holds window roots.
      View rootView = view.getRootView();

      try {
         Class<?> WMGlob;
         WeakReference<Object> mWMGlob;
         int SDK_INT = android.os.Build.VERSION.SDK_INT;
         if (SDK_INT >= 17) {
            WMGlob = Class.forName("android.view.WindowManagerGlobal");
            Method mGetInstance = WMGlob.getMethod("getInstance");
            mWMGlob = new WeakReference<Object>(mGetInstance.invoke(null,null));
         } else {
            WMGlob = Class.forName("android.view.WindowManagerImpl");
            Method mGetInstance = WMGlob.getMethod("getDefault");
            mWMGlob = new WeakReference<Object>(mGetInstance.invoke(null,null));
         }

         Field fViews = WMGlob.getDeclaredField("mViews");
         fViews.setAccessible(true);

         Field fParams = WMGlob.getDeclaredField("mParams");
         fParams.setAccessible(true);

         // Same list-or-array split as in getVisibleViews. The params are taken from the index
         // where the root was found, and stay null if it is not found.
         if (SDK_INT >= 18) {
            for (int i = ((ArrayList<View>)fViews.get(mWMGlob.get())).size()-1; i >= 0; --i){
               View v1 = ((ArrayList<View>)fViews.get(mWMGlob.get())).get(i);
               if (v1.equals(rootView)) {
                  params = ((ArrayList<WindowManager.LayoutParams>)fParams.get(mWMGlob.get())).get(i);
                  break;
               }
            }
         } else {
            for (int i = ((Object[])fViews.get(mWMGlob.get())).length-1; i >= 0; --i){

               View v1 = (View) ((Object[])fViews.get(mWMGlob.get()))[i];
               if (v1.equals(rootView)) {
                  params = (WindowManager.LayoutParams) ((Object[])fParams.get(mWMGlob.get()))[i];
                  break;
               }
            }
         }
      } catch (Exception e1) {
         e1.printStackTrace();
      }
      
      return params;
   }
   
   
   /**
    * find R package name with recurring try
    * @return package name containing the R class, or null
    */
   public static String findResourcePackage(String packageName) {
      if(packageName == null) {
         return null;
      }
      String result = null;
      boolean notFound = true;

      // recurring upwards search to find appropriate R.class
      while(notFound){
         try {
            // get sydalioClass by package
            Class.forName(packageName + ".R");
            result = packageName;
            notFound = false;                              
         } catch (ClassNotFoundException e) {
            // This branch is only reached when the search starts with an empty name, in which case
            // the search ends with null.
            if(packageName.length() <= 0){
               // packageName is empty now
               notFound = false;
               continue;
            }

            // try again with next packageparts
            int index = packageName.lastIndexOf(".");

            if (index != -1) {
               packageName = packageName.substring(0, index);
            }
            else {
               AppLog.logWarn("Could not determine package name for android resource class! Please check proguard settings regarding to the Sydalio documentation.");
               notFound = false;
            }
         }
      }
      return result;
   }
   
   public static Activity findActivityReflectively() throws ClassNotFoundException, NoSuchMethodException,
                                                      InvocationTargetException, IllegalAccessException,
                                                              NoSuchFieldException {
      // Reads the private mActivities map of the current ActivityThread. A missing class, method
      // or field throws, and getCurrentActivity catches that.
      Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
      Method activityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
      Object activityThread = activityThreadMethod.invoke(null);
      Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
      mActivitiesField.setAccessible(true);
      Object _mActivities = mActivitiesField.get(activityThread);
      Map activities;
      activities = (Map) _mActivities;

      // Iterate over the activity records looking for a not paused activity; the last one found is returned
      Class<?> activityClientRecordClass = null;
      Activity currentActivity = null;
      // Reads the activity and paused fields of each record. The last unpaused record in the map's
      // iteration order wins.
      for (Object activityRecord:activities.values()) {
         activityClientRecordClass = activityRecord.getClass();
         Field activityField = activityClientRecordClass.getDeclaredField("activity");
         activityField.setAccessible(true);
         Activity activity = (Activity) activityField.get(activityRecord);

         Field pausedField = activityClientRecordClass.getDeclaredField("paused");
         pausedField.setAccessible(true);
         boolean paused = pausedField.getBoolean(activityRecord);
         if (!paused)
            currentActivity = activity;
      }
      return currentActivity;
   }
   
   public static Set<ProjectModule> getLanguages() {
      // Gives back the module set from settings, which may be null; the language helpers above
      // check for that.
      return settings.getModules();
   }
   
   /**
    * Parses a locale string.
    * @param localeString
    * @return a {@link String} list of components: short, tag, country
    */
   public static String[] splitLocaleCodes(String localeString) {
      if (localeString == null) return null;
      
      // Splits on a hyphen or underscore. "EN_us" gives ["en","en-US","US"], "zh-hant" gives
      // ["zh","zh-Hant","Hant"] because of title case for long parts, and "iw" gives
      // ["he","he",null].
      String[] parts = localeString.split("-|_");
      String[] locale = new String[3];
      String language = parts[0].toLowerCase();
      locale[0] = normalizeLanguageCode(language);
      if (parts.length > 1) {
         locale[2] = parts[1].toUpperCase();
         if (locale[2].length() > 2) {
            locale[2] = locale[2].substring(0, 1).toUpperCase() + locale[2].substring(1).toLowerCase();
         }
         locale[1] = locale[0] + "-" + locale[2];
      } else {
         locale[1] = locale[0];
         locale[2] = null;
      }

      return locale;
   }
   
   public static String getCurrentLanguage(){
      return settings.getPackageName();
   }
   
   
   public static String getLocaleTag(String localeString) {
      if (localeString == null) return null;

      // Returns only the tag element; for example, "pt_br" gives "pt-BR".
      String[] locale = splitLocaleCodes(localeString);
      return  locale[1];
   }
   
   public boolean isCompromised() {
      // True if either check succeeds: test-keys in the build tags, or the superuser APK file
      // present.
      return hasTestKeys() || hasSuperuserApk();
   }

   /**
    * @return boolean
    */
   public static boolean isFlutterApp() {
      if (flutterInUse != null) {
         return flutterInUse;
      }
      try {
         // Reads the static context, so a DeviceInfo must have been built first. The result is
         // true when the asset root lists a "flutter_assets" entry, and an IOException caches
         // false.
         final List<String> assetLists = Arrays.asList(context.getAssets().list(""));
         flutterInUse = assetLists.contains("flutter_assets");
      } catch (IOException e) {
         flutterInUse = Boolean.valueOf(false);
         e.printStackTrace();
      }

      if(flutterInUse) {
         AppLog.logInfo("Flutter in use.");
      }

      return flutterInUse.booleanValue();
   }

   /**
    * @return boolean
    */
   public boolean isReactNativeApp() {
    if (reactNativeInUse != null) {
      return reactNativeInUse;
    }

    try {
       // The presence of the SoLoader class alone counts as React Native; the result is cached
       // like the other probes.
       Class.forName("com.facebook.soloader.SoLoader");
       reactNativeInUse = Boolean.valueOf(true);
    } catch (ClassNotFoundException e) {
       reactNativeInUse = Boolean.valueOf(false);
    }

    if(reactNativeInUse) {
      AppLog.logInfo("React-Native in use.");
    }

    return reactNativeInUse.booleanValue();
   }

   /**
    * @return boolean
    */
   public boolean hasTestKeys() {
      String buildTags = Build.TAGS;
      // Null build tags give false instead of throwing.
      return buildTags != null && buildTags.contains("test-keys");
   }

   /**
    * @param ctx
    * @return String
    */
   public String getBluetoothName(Context ctx){
      // The adapter is only looked up when the BLUETOOTH permission is granted. Without it, or
      // with no adapter or a null name, the result is "unknown".
      if (ctx.getPackageManager().checkPermission("android.permission.BLUETOOTH", ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED){
         BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
         if (null == adapter) return "unknown";
         
         if (adapter.getName() != null)
            return adapter.getName();
      }
      return "unknown";
   }

   public boolean hasSuperuserApk() {
      try {
         // Only checks whether the file exists at this fixed path. Any exception, such as a
         // SecurityException, gives false.
         return new File("/system/app/Superuser.apk").exists();
      } catch (Exception e) {
         return false;
      }
   }
}
