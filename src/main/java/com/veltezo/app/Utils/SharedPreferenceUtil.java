package com.veltezo.app.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.VeltezoCrashHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SharedPreferenceUtil {

    // Hook field read by every PatchProxy.proxy call in this class. When a patch fills it in and
    // claims a method, the patch's result is returned instead of the body below.
    public static ChangeQuickRedirect changeQuickRedirect;
	private static final String TAG = SharedPreferenceUtil.class.getSimpleName();

	/**
	 * Get the Local Private Preference Data
	 *
	 * @param key     the local key
	 * @param context the context
	 * @return if there is no corresponding value, return "".
	 */
    public static String getSharedPreferences(String key, Context context) {
        // Every method first asks PatchProxy whether a patch handles this call. The number (318
        // here, up to 347 below) identifies this method, and the Class arrays must match its
        // signature exactly, so each overload keeps its own index and parameter types.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, context}, null, changeQuickRedirect, true, 318, new Class[]{String.class, Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // The default file "VeltezoApp" is opened with MODE_MULTI_PROCESS here but with
            // MODE_PRIVATE in several other overloads. The name alone selects the file, so all
            // these overloads share the same keys.
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_MULTI_PROCESS);
            // A missing key comes back as "", never null, so callers cannot tell "absent" from
            // "stored empty".
            return sp.getString(key, "");
        }
    }

	/**
	 * Get the Local Private Preference Data
	 *
	 * @param key      the local key
	 * @param context  the context
	 * @param defValue the replace value if there is no corresponding value in the SharePreference.
	 */
    public static String getSharedPreferences(String key, Context context, String defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, context, defValue}, null, changeQuickRedirect, true, 319, new Class[]{String.class, Context.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_MULTI_PROCESS);
            return sp.getString(key, defValue);
        }
    }

	/**
	 * Get the local private preference data
	 *
	 * @param fileName the sharepreferece name
	 * @param key      the local key
	 * @param context  the context
	 * @return if there is no value , return ""
	 */
    public static String getSharedPreferences(String fileName, String key, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, context}, null, changeQuickRedirect, true, 320, new Class[]{String.class, String.class, Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
            return sp.getString(key, "");
        }

    }

	/**
	 * Get the local private preference data
	 *
	 * @param fileName the preference name
	 * @param key      the local key
	 * @param context  the context
	 * @param defValue the default value return if there is no corresponding value
	 */
    public static String getSharedPreferences(String fileName, String key, Context context, String defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, context, defValue}, null, changeQuickRedirect, true, 321, new Class[]{String.class, String.class, Context.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // This fileName overload opens the file with MODE_PRIVATE, while the three-argument
            // fileName reader uses MODE_MULTI_PROCESS. Both read the same named file.
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            String res = sp.getString(key, defValue);
            return res;
        }
    }

	/**
	 * Get the local private preference data
	 *
	 * @param fileName the preference name
	 * @param key      the local key
	 * @param context  the context
	 * @param defValue the default value return if there is no corresponding value
	 */
    public static int getSharedPreferences(String fileName, String key, Context context,
            int defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, context, new Integer(defValue)}, null, changeQuickRedirect, true, 322, new Class[]{String.class, String.class, Context.class, int.class}, int.class);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return sp.getInt(key, defValue);
        }
    }

	/**
	 * Get the local private preference data
	 *
	 * @param fileName the preference name
	 * @param key      the local key
	 * @param context  the context
	 * @param defValue the default value return if there is no corresponding value
	 */
    public static long getSharedPreferences(String fileName, String key, Context context,
            long defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, context, new Long(defValue)}, null, changeQuickRedirect, true, 323, new Class[]{String.class, String.class, Context.class, Long.TYPE}, Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return sp.getLong(key, defValue);
        }
    }

	/**
	 * Get the local private preference data
	 *
	 * @param key      the local key
	 * @param context  the context
	 * @param defValue the default value return if there is no corresponding value
	 */
    public static boolean getSharedPreferences(String key, Context context, boolean defValue) {
        // The boolean goes into the argument array as a Byte (1 or 0), while the Class array still
        // declares boolean. All boolean overloads in this class follow the same pattern.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, context, new Byte(defValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 324, new Class[]{String.class, Context.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_MULTI_PROCESS);
            return sp.getBoolean(key, defValue);
        }
    }

	/**
	 * Get the Local Private Preference Data
	 *
	 * @param fileName the preference name
	 * @param key      the local key
	 * @param context  the context
	 * @param defValue the default value return if there is no corresponding value
	 */
    public static boolean getSharedPreferences(String fileName, String key, Context context,
            boolean defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, context, new Byte(defValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 325, new Class[]{String.class, String.class, Context.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
            return sp.getBoolean(key, defValue);
        }
    }

	/**
	 * Get the local private preference data
	 *
	 * @param key      the local key
	 * @param context  the context
	 * @param defValue the default value return if there is no corresponding value
	 */
    public static long getSharedPreferences(String key, Context context, long defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, context, new Long(defValue)}, null, changeQuickRedirect, true, 326, new Class[]{String.class, Context.class, Long.TYPE}, Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        } else {
            // A long written by setSharedPreferences(String, long, Context) lands in the same
            // "VeltezoApp" file, so it is read back here. Reading a key stored as another type fails
            // in SharedPreferences rather than converting.
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_PRIVATE);
            return sp.getLong(key, defValue);
        }
    }

	/**
	 * Get the local private preference data
	 *
	 * @param key      the local key
	 * @param context  the context
	 * @param defValue the default value return if there is no corresponding value
	 */
    public static float getSharedPreferences(String key, Context context, float defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, context, new Float(defValue)}, null, changeQuickRedirect, true, 327, new Class[]{String.class, Context.class, Float.TYPE}, Float.TYPE);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_PRIVATE);
            return sp.getFloat(key, defValue);
        }
    }

	/**
	 * Get the local private preference data
	 *
	 * @param key      the local key
	 * @param context  the context
	 * @param defValue the default value return if there is no corresponding value
	 */
    public static int getSharedPreferences(String key, Context context, int defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, context, new Integer(defValue)}, null, changeQuickRedirect, true, 328, new Class[]{String.class, Context.class, Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_PRIVATE);
            return sp.getInt(key, defValue);
        }
    }

	// Doubles have no native SharedPreferences type, so they are kept as text in "VeltezoApp" and
	// parsed on read.
	public static double getSharedPreferences(String key, Context context, double defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, context, new Double(defValue)}, null, changeQuickRedirect, true, 329, new Class[]{String.class, Context.class, Double.TYPE}, Double.TYPE);
        if (result.isSupported) {
            return ((Double) result.result).doubleValue();
        }
		// A missing key yields "", and "" fails to parse, so the catch below returns defValue. For
		// example, a stored "3.5" returns 3.5, while no entry returns defValue.
		String tmpValue = getSharedPreferences(key, context, "");
		try {
			return Double.parseDouble(tmpValue);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * Set the local private preference
	 *
	 * @param key     the local key
	 * @param value   the corresponding value
	 * @param context
	 */
    public static boolean setSharedPreferences(String key, int value, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(value), context}, null, changeQuickRedirect, true, 330, new Class[]{String.class, Integer.TYPE, Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_PRIVATE);
            // apply() commits to memory at once and writes to disk asynchronously. The true
            // returned here does not confirm that the disk write succeeded.
            sp.edit().putInt(key, value).apply();
            return true;
        }

    }

	/**
	 * Set the local private preference
	 *
	 * @param key      the preference name
	 * @param fileKey  the local variable key
	 * @param value    the corresponding value
	 * @param context
	 */
    public static boolean setSharedPreferences(String key, String fileKey, boolean value, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, fileKey, new Byte(value ? (byte) 1 : (byte) 0), context}, null, changeQuickRedirect, true, 331, new Class[]{String.class, String.class, Boolean.TYPE, Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // Here "key" is the preference file name and "fileKey" is the entry inside it, so the
            // argument order differs from the other setters.
            SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            sp.edit().putBoolean(fileKey, value).apply();
            return true;
        }

    }

	/**
	 * Set the local private preference
	 *
	 * @param key     the local key
	 * @param value   the corresponding value
	 * @param context
	 */
    public static boolean setSharedPreferences(String key, long value, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Long(value), context}, null, changeQuickRedirect, true, 332, new Class[]{String.class, Long.TYPE, Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_PRIVATE);
            sp.edit().putLong(key, value).apply();
            return true;
        }

    }

	/**
	 * Set the local private preference
	 *
	 * @param key     the local key
	 * @param value   the corresponding value
	 * @param context
	 */
    public static boolean setSharedPreferences(String key, float value, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Float(value), context}, null, changeQuickRedirect, true, 333, new Class[]{String.class, Float.TYPE, Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_PRIVATE);
            sp.edit().putFloat(key, value).apply();
            return true;
        }

    }

	// Counterpart of the double getter: the value is stored as its String.valueOf text, e.g. 3.5
	// becomes "3.5".
	public static boolean setSharedPreferences(String key, double value, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Double(value), context}, null, changeQuickRedirect, true, 334, new Class[]{String.class, Double.TYPE, Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
		// This goes through the three-argument String setter, so the text lands in "VeltezoApp",
		// where getSharedPreferences(key, context, "") finds it.
		return setSharedPreferences(key, String.valueOf(value), context);
	}

	/**
	 * Set the corresponding value to the fileName's sharedpreference by the key
	 *
	 * @param fileName the preference name
	 * @param key      the local key
	 * @param value    the corresponding value
	 * @param context
	 */
    public static boolean setSharedPreferences(String fileName, String key, String value, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, value, context}, null, changeQuickRedirect, true, 335, new Class[]{String.class, String.class, String.class, Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sp.edit().putString(key, value).apply();
            return true;
        }
    }

	/**
	 * Set the corresponding value to the fileName's sharedpreference by the key
	 *
	 * @param fileName the preference name
	 * @param key      the local key
	 * @param value    the corresponding value
	 * @param context
	 */
    public static boolean setSharedPreferences(String fileName, String key, int value, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, new Integer(value), context}, null, changeQuickRedirect, true, 336, new Class[]{String.class, String.class, Integer.TYPE, Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sp.edit().putInt(key, value).apply();
            return true;
        }
    }

	/**
	 * Set the corresponding value to the fileName's sharedpreference by the key
	 *
	 * @param fileName the preference name
	 * @param key      the local key
	 * @param value    the corresponding value
	 * @param context
	 */
    public static boolean setSharedPreferences(String fileName, String key, long value, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, new Long(value), context}, null, changeQuickRedirect, true, 337, new Class[]{String.class, String.class, Long.TYPE, Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sp.edit().putLong(key, value).apply();
            return true;
        }
    }

	/**
	 * Set the corresponding value to the default sharedpreference by the key
	 *
	 * @param key     the local key
	 * @param value   the corresponding value
	 * @param context
	 */
    public static boolean setSharedPreferences(String key, String value, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value, context}, null, changeQuickRedirect, true, 338, new Class[]{String.class, String.class, Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // This writer is shared by the double setter and putObject, so one key can hold plain
            // text, a number's text or a Base64 object, depending on which caller wrote last.
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_MULTI_PROCESS);
            sp.edit().putString(key, value).apply();
            return true;
        }
    }

	/**
	 * Set the corresponding value to the default sharedpreference by the key
	 *
	 * @param key     the local key
	 * @param value   the corresponding value
	 * @param context
	 */
    public static boolean setSharedPreferences(String key, boolean value, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0), context}, null, changeQuickRedirect, true, 339, new Class[]{String.class, Boolean.TYPE, Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_MULTI_PROCESS);
            sp.edit().putBoolean(key, value).apply();

            return true;
        }
    }

	/**
	 * Get the local private preference list
	 *
	 * @param key     the local key
	 * @param context
	 * @return return corresponding list ,if there is nothing in the corresponding value , return null
	 */
    public static ArrayList<String> getSharedPreferenceList(String key, Context context) {
        // Reads the "#"-joined form written by setSharedPreferenceList.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, context}, null, changeQuickRedirect, true, 340, new Class[]{String.class, Context.class}, ArrayList.class);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        String cache = context.getSharedPreferences("VeltezoApp", Context.MODE_PRIVATE)
                .getString(key, "");
        // A missing key or an empty stored value gives null rather than an empty list.
        if ("".equals(cache)) {
            return null;
        }
        // String.split drops trailing empty pieces, so the trailing "#" the writer appends adds no
        // extra element. For example, ["a","","b"] is stored as "a# #b#" and comes back as ["a","
        // ","b"]: empty entries return as a single blank. An element that itself contains "#"
        // comes back split into several entries.
        String[] cs = cache.split("#");
        return new ArrayList<>(Arrays.asList(cs));
    }

	/**
	 * Put The Corresponding List into the Private Preference
	 *
	 * @param key     the local key
	 * @param context
	 * @param list    the corresponding list
	 */
    public static void setSharedPreferenceList(String key, List<String> list, Context context) {
        // Writes each element followed by "#", in list order.
        if (PatchProxy.proxy(new Object[]{key, list, context}, null, changeQuickRedirect, true, 341, new Class[]{String.class, List.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("VeltezoApp", Context.MODE_PRIVATE);
        // A null list writes nothing, so any previously stored list under the key stays as it
        // was. An empty list removes the stored list.
        if (list != null && list.size() > 0) {
            StringBuilder arrayWithSeperator = new StringBuilder("");
            for (String index : list) {
                // empty entries are stored as a blank so the separator layout stays intact
                if ("".equals(index)) {
                    arrayWithSeperator.append(" ");
                } else {
                    arrayWithSeperator.append(index);
                }
                arrayWithSeperator.append("#");
            }
            SharedPreferences.Editor ed = sp.edit();
            ed.putString(key, arrayWithSeperator.toString());
            ed.apply();
        } else if (list != null) {
            sp.edit().remove(key).apply();
        }
    }

	// Returns the stored list converted element by element with NumberUtil.getInteger, in stored
	// order.
	public static List<Integer> getSharedPreferenceIntList(String key, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, context}, null, changeQuickRedirect, true, 342, new Class[]{String.class, Context.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
		List<String> stringPreferenceList = getSharedPreferenceList(key, context);
		List<Integer> integerPrefereceList = new ArrayList<>();
		// A missing key gives an empty list here rather than null, unlike getSharedPreferenceList.
		if (null == stringPreferenceList) {
			stringPreferenceList = new ArrayList<>();
		}
		for (String preferenceString : stringPreferenceList) {
			// Entries saved from empty strings come back as " " and are passed to
			// NumberUtil.getInteger as they are.
			integerPrefereceList.add(NumberUtil.getInteger(preferenceString));
		}
		return integerPrefereceList;
	}

	// Integers are saved as their decimal text through the "#"-joined string list. For example,
	// [1, 23] is stored as "1#23#".
	public static void setSharedPreferenceIntList(String key, List<Integer> intList, Context context) {
        if (PatchProxy.proxy(new Object[]{key, intList, context}, null, changeQuickRedirect, true, 343, new Class[]{String.class, List.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
		List<String> stringList = new ArrayList<>();
		// A null list is passed on as null, and setSharedPreferenceList then writes nothing, so
		// the old value is kept.
		if (null != intList) {
			for (Integer toSave : intList) {
				// A null element is saved as the text "null".
				stringList.add(String.valueOf(toSave));
			}
		}
		setSharedPreferenceList(key, null == intList ? null : stringList, context);
	}

	// The map is Java-serialized, Base64-encoded and stored as a string under key in "VeltezoApp".
	// Keys and values must be Serializable for writeObject to succeed.
	public static <K extends Serializable, V extends Serializable> void setSharedPreferenceMap(Context context, String key,
			Map<K, V> map) {
        if (PatchProxy.proxy(new Object[]{context, key, map}, null, changeQuickRedirect, true, 344, new Class[]{Context.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
		try {
			putObject(context, key, map);
		} catch (Exception e) {
			VeltezoCrashHandler.getInstance().sendExceptionLog(e);
			LogUtil.e(TAG, "SPUtilsLib setSharedPreferenceMap exception." , e);
		}
	}

	// Returns null when the key is missing or empty, or when reading fails.
	public static <K extends Serializable, V extends Serializable> Map<K, V> getSharedPreferenceMap(Context context,
			String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 345, new Class[]{Context.class, String.class}, Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
		try {
			// The cast is unchecked. If the stored map holds other key or value types, the
			// mismatch only shows up when the caller uses the entries.
			return (Map<K, V>) getObject(context, key);
		} catch (Exception e) {
			VeltezoCrashHandler.getInstance().sendExceptionLog(e);
			LogUtil.e(TAG, "SPUtilsLib getSharedPreferenceMap exception." , e);
		}
		return null;
	}


	/**
	 * Save Object
	 *
	 * @param context
	 * @param key
	 * @param object
	 * @throws IOException
	 */
	private static void putObject(Context context, String key, Object object) throws IOException {
        if (PatchProxy.proxy(new Object[]{context, key, object}, null, changeQuickRedirect, true, 346, new Class[]{Context.class, String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
		// A null object stores nothing, so the existing value under key is kept.
		if (object == null) {
            return;
        }
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		// Base64.DEFAULT inserts line breaks into the encoded text. getObject decodes with the
		// same flag, so the two must change together.
		String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		baos.close();
		oos.close();
		// Stored with the plain three-argument String setter, so the same key is visible to the
		// String getters.
		setSharedPreferences(key, objectVal, context);
	}

	/**
	 * Retrieve Object
	 *
	 * @param context
	 * @param key
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private static Object getObject(Context context, String key) throws IOException, ClassNotFoundException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 347, new Class[]{Context.class, String.class}, Object.class);
        if (result.isSupported) {
            return (Object) result.result;
        }
		// Reads the default "VeltezoApp" file, which matches where putObject wrote.
		String wordBase64 = getSharedPreferences(key, context);
		// An absent or empty entry gives null without attempting to deserialize.
		if (TextUtils.isEmpty(wordBase64)) {
            return null;
        }
		// Text under this key that is not valid Base64, such as a value written by a plain String
		// setter, makes decode throw. The exception reaches getSharedPreferenceMap's catch.
		byte[] base64 = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream ois = new ObjectInputStream(bais);
		// readObject needs the stored classes on the classpath. Otherwise ClassNotFoundException
		// is thrown and the map getter returns null.
		Object obj = ois.readObject();
		bais.close();
		ois.close();
		return obj;
	}

}
