/*
 * Wraps one SharedPreferences object behind static typed get, set and remove calls. getInstance
 * must be called first with that object. Until then, and again after CleanUp, the getters return
 * defaults (0, 0f, false, an empty string, 0L) and the setters and remove do nothing. Each static
 * method hands off to a synchronized instance method, so calls on one instance are serialized, and
 * every write commits before it returns.
 */
package com.galvarex;

import android.content.SharedPreferences;

import com.debug.log.DebugLog;

public class StoredValues {
  private static StoredValues instance;
  private SharedPreferences preferences;

  /**
   * The preferences argument is used only when no instance exists. Later calls return the existing
   * instance and ignore their argument until CleanUp clears it.
   */
  public static synchronized StoredValues getInstance(SharedPreferences preferences) {
    if (instance == null) {
      instance = new StoredValues(preferences);
    }
    return instance;
  }

  private StoredValues(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /**
   * Dropping the static reference makes every static accessor fall back to its default, and the
   * next getInstance call builds a fresh instance. This method is not synchronized.
   */
  public static void CleanUp() {
    instance = null;
  }

  protected void finalize() throws Throwable {
    preferences = null;
    super.finalize();
  }

  /**
   * The key is read twice, once for the log line and once for the result. A missing key yields 0,
   * the same as a stored 0. A key stored under another type makes getInt throw ClassCastException.
   */
  private synchronized int _GetStoredInt(String key) {
    DebugLog.debug("GetStoredInt(" + key + ") = " + preferences.getInt(key, 0));
    return preferences.getInt(key, 0);
  }
  public static int GetStoredInt(String key) {
    if (instance == null) {
      return 0;
    }
    return instance._GetStoredInt(key);
  }

  private synchronized void _SetStoredInt(String key, int value) {
    DebugLog.debug("SetStoredInt(" + key + ") = " + value);
    // commit writes to storage synchronously, so a get made right afterwards sees the new value.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(key, value);
    editor.commit();
  }
  public static void SetStoredInt(String key, int value) {
    if (instance != null) {
      instance._SetStoredInt(key, value);
    }
  }

  /**
   * A missing key yields 0f, the same as a stored 0f.
   */
  private synchronized float _GetStoredFloat(String key) {
    DebugLog.debug("GetStoredFloat(" + key + ") = " + preferences.getFloat(key, 0));
    return preferences.getFloat(key, 0);
  }
  public static float GetStoredFloat(String key) {
    if (instance == null) {
      return 0f;
    }
    return instance._GetStoredFloat(key);
  }

  private synchronized void _SetStoredFloat(String key, float value) {
    DebugLog.debug("SetStoredFloat(" + key + ") = " + value);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putFloat(key, value);
    editor.commit();
  }
  public static void SetStoredFloat(String key, float value) {
    if (instance != null) {
      instance._SetStoredFloat(key, value);
    }
  }

  /**
   * A missing key yields false, so a key that is absent cannot be told apart from one stored as
   * false.
   */
  private synchronized boolean _GetStoredBool(String key) {
    DebugLog.debug("GetStoredBool(" + key + ") = " + preferences.getBoolean(key, false));
    return preferences.getBoolean(key, false);
  }
  public static boolean GetStoredBool(String key) {
    if (instance == null) {
      return false;
    }
    return instance._GetStoredBool(key);
  }

  private synchronized void _SetStoredBool(String key, boolean value) {
    DebugLog.debug("SetStoredBool(" + key + ") = " + value);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(key, value);
    editor.commit();
  }
  public static void SetStoredBool(String key, boolean value) {
    if (instance != null) {
      instance._SetStoredBool(key, value);
    }
  }

  /**
   * A missing key yields an empty string, the same value returned when no instance exists.
   */
  private synchronized String _GetStoredString(String key) {
    DebugLog.debug("GetStoredString(" + key + ") = " + preferences.getString(key, ""));
    return preferences.getString(key, "");
  }
  public static String GetStoredString(String key) {
    if (instance == null) {
      return "";
    }
    return instance._GetStoredString(key);
  }

  private synchronized void _SetStoredString(String key, String value) {
    DebugLog.debug("SetStoredString(" + key + ") = " + value);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    editor.commit();
  }
  public static void SetStoredString(String key, String value) {
    if (instance != null) {
      instance._SetStoredString(key, value);
    }
  }

  /**
   * Reads a Java long, which is 64 bits, and a missing key yields 0.
   */
  private synchronized long _GetStoredLongLong(String key) {
    DebugLog.debug("GetStoredLongLong(" + key + ") = " + preferences.getLong(key, 0));
    return preferences.getLong(key, 0);
  }
  public static long GetStoredLongLong(String key) {
    if (instance == null) {
      return 0;
    }
    return instance._GetStoredLongLong(key);
  }

  private synchronized void _SetStoredLongLong(String key, long value) {
    DebugLog.debug("SetStoredLongLong(" + key + ") = " + value);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(key, value);
    editor.commit();
  }
  public static void SetStoredLongLong(String key, long value) {
    if (instance != null) {
      instance._SetStoredLongLong(key, value);
    }
  }

  /**
   * Once the key is removed, the typed getters return their defaults for it again. Unlike the
   * other methods, this one writes no log line.
   */
  private synchronized void _RemoveStoredValue(String key) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(key);
    editor.commit();
  }
  public static void RemoveStoredValue(String key) {
    if (instance != null) {
      instance._RemoveStoredValue(key);
    }
  }

}
