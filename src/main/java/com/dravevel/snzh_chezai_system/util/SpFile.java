/*
 * Wraps one shared SharedPreferences file in static getters and setters. initSpFile must run
 * first: until then the getters return "", 0 or false (getTBoolean included), and the put methods
 * do nothing. Each put commits synchronously through a new editor. The reflection helpers store an
 * object's declared fields under the field names and build a new instance from those keys.
 * saveHistory keeps a comma-separated, newest-first list under one key.
 */
package com.dravevel.snzh_chezai_system.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpFile {
    //初始化一个SharedPreferences
    protected static SharedPreferences sp;
    //初始化editor对象
    protected static SharedPreferences.Editor editor;

    //初始化创建该sp文件
    public static void initSpFile(Context context, String fileName) {
        // Only the first call opens a file; later calls with another fileName are ignored.
        if (sp == null) {
            sp = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
            editor = sp.edit();
        }
    }

    //清空数据
    public static void clearData() {
        // commit writes synchronously, and its success flag is discarded.
        if (sp != null && sp.edit() != null) {
            sp.edit().clear().commit();
        }
    }

    //获取String数据
    public static String getString(String key) {
        String result = "";
        if (sp != null) {
            result = sp.getString(key, "");
        }
        return result;
    }

    //获取int数据
    public static int getInt(String key) {
        int result = 0;
        if (sp != null) {
            result = sp.getInt(key, 0);
        }
        return result;
    }

    //获取float数据
    public static float getFloat(String key) {
        float result = 0;
        if (sp != null) {
            result = sp.getFloat(key, 0f);
        }
        return result;
    }

    //获取Long数据
    public static long getLong(String key) {
        long result = 0;
        if (sp != null) {
            result = sp.getLong(key, 0);
        }
        return result;
    }

    public static boolean getBoolean(String key) {
        boolean result = false;
        if (sp != null) {
            result = sp.getBoolean(key, false);
        }
        return result;
    }
    /**
     * Defaults to true when the key is missing, but gives false when initSpFile has not run.
     */
    public static boolean getTBoolean(String key) {
        boolean result = false;
        if (sp != null) {
            result = sp.getBoolean(key, true);
        }
        return result;
    }
    //保存String数据
    public static void putString(String key, String value) {
        if (sp != null && sp.edit() != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    //保存int数据
    public static void putInt(String key, int value) {
        if (sp != null && sp.edit() != null) {
            sp.edit().putInt(key, value).commit();
        }
    }

    //保存float数据
    public static void putFloat(String key, float value) {
        if (sp != null && sp.edit() != null) {
            sp.edit().putFloat(key, value).commit();
        }
    }

    //保存long数据
    public static void putLong(String key, long value) {
        if (sp != null && sp.edit() != null) {
            sp.edit().putLong(key, value).commit();
        }
    }

    //保存Object数据，目前不做任何操作
    public static void putObject(String key, Object value) {
    }

    //保存boolean数据
    public static void putBoolean(String key, boolean value) {
        if (sp != null && sp.edit() != null) {
            sp.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * 以下是有关实体类的转存和读取
     */
    public static void save(Object mObject) throws IllegalArgumentException, IllegalAccessException {
        // getDeclaredFields covers private and static fields of this class but not inherited ones.
        // Each one is written under its own name.
        Field[] fields_array = mObject.getClass().getDeclaredFields();
        for (Field f : fields_array) {
            // The static sp is used without a null check, so initSpFile must have run before save.
            saveField(f, sp, mObject);
        }
    }

    public static Object getObjectFromSp(Class<?> clazz) throws InstantiationException, IllegalAccessException {
        // clazz needs an accessible no-argument constructor. Each field is then read back as a
        // string and parsed into its type.
        Object result = clazz.newInstance();
        Field[] fields_array = result.getClass().getDeclaredFields();
        for (Field f : fields_array) {
            try {
                setValueToFiled(f, result, getFieldFromSp(f, sp));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static void saveField(Field f, SharedPreferences sp, Object mObject) throws IllegalArgumentException, IllegalAccessException {
        f.setAccessible(true);
        Class<?> cls = f.getType();
        // Only String, Character, int/Integer, boolean/Boolean and boxed Long and Float are
        // stored. Fields of any other type are skipped, including primitive long and float.
        if (String.class == cls || Character.class == cls) {
            sp.edit().putString(f.getName(),
                    String.valueOf(f.get(mObject))).commit();
        } else if (int.class == cls || Integer.class == cls) {
            sp.edit().putInt(f.getName(), (Integer) f.get(mObject)).commit();
        } else if (boolean.class == cls || Boolean.class == cls) {
            sp.edit().putBoolean(f.getName(), (Boolean) f.get(mObject)).commit();
        } else if (Long.class == cls) {
            sp.edit().putLong(f.getName(), (Long) f.get(mObject)).commit();
        } else if (Float.class == cls) {
            sp.edit().putFloat(f.getName(), (Float) f.get(mObject)).commit();
        }
    }

    public static void setValueToFiled(Field f, Object mObject, String mString) throws IllegalArgumentException, IllegalAccessException {
        f.setAccessible(true);
        Class<?> cls = f.getType();
        if (int.class == cls || Integer.class == cls) {
            // A non-numeric string throws NumberFormatException, which is an
            // IllegalArgumentException. getObjectFromSp prints it and leaves that field at its
            // default; for example, a primitive long field reads back as "" and fails here.
            f.set(mObject, Integer.parseInt(mString));
        } else if (String.class == cls) {
            f.set(mObject, mString);
        } else if (long.class == cls || Long.class == cls) {
            f.set(mObject, Long.parseLong(mString));
        } else if (float.class == cls || Float.class == cls) {
            f.set(mObject, Float.parseFloat(mString));
        } else if (short.class == cls || Short.class == cls) {
            f.set(mObject, Short.parseShort(mString));
        } else if (double.class == cls || Double.class == cls) {
            f.set(mObject, Double.parseDouble(mString));
        } else if (char.class == cls) {
            // The first character is taken, so an empty string throws
            // StringIndexOutOfBoundsException.
            f.set(mObject, mString.charAt(0));
        } else if (Date.class == cls) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                // Dates must read "yyyy-MM-dd HH:mm:ss". A parse failure is printed and the field
                // keeps its previous value.
                f.set(mObject, sdf.parse(mString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (boolean.class == cls || Boolean.class == cls) {
            f.set(mObject, Boolean.parseBoolean(mString));

        }
    }

    private static String getFieldFromSp(Field f, SharedPreferences sp) {
        f.setAccessible(true);
        Class<?> cls = f.getType();
        String result = "";
        // Missing keys give "", "0", "false", "0" or "0.0". Any type not listed gives "".
        if (String.class == cls || Character.class == cls) {
            result = sp.getString(f.getName(), "");
        } else if (int.class == cls || Integer.class == cls) {
            result = String.valueOf(sp.getInt(f.getName(), 0));
        } else if (boolean.class == cls || Boolean.class == cls) {
            result = String.valueOf(sp.getBoolean(f.getName(), false));
        } else if (Long.class == cls) {
            result = String.valueOf(sp.getLong(f.getName(), 0));
        } else if (Float.class == cls) {
            result = String.valueOf(sp.getFloat(f.getName(), 0f));
        }
        return result;

    }

    /**
     * 搜索的话题搜索记录
     *
     * @param value
     * @param key
     */
    public static void saveHistory(String value, String key) {
        // Newest entries come first: saving "b" onto "a," gives "b,a,". Only a whole entry counts
        // as present.
        String his = getString(key);
        // The leading comma lets the first entry match as well: with "a,b," the test string
        // ",a,b," contains ",a,".
        if (!("," + his).contains("," + value + ",")) {
            StringBuilder builder = new StringBuilder(his);
            // The list has no size limit, and an entry already present keeps its old position
            // instead of moving to the front.
            builder.insert(0, value + ",");
            putString(key, builder.toString());
        }
    }
}
