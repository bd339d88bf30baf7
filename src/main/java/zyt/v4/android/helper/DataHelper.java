/*
 * Wraps one private SharedPreferences file with typed reads and writes. Objects are
 * Java-serialized and stored as Base64 strings, doubles are stored as decimal text, and the int,
 * long and double getters throw on a missing key instead of returning a default. One cached
 * instance follows the application context, and every write uses apply, which returns before the
 * data reaches disk.
 */
package zyt.v4.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * @Description 本地数据存储帮助类：一个SharedPreferences文件，对象以Java序列化后的Base64字符串保存
 */
public class DataHelper {

    private static final String FILE_NAME = "zyt_data";

    private static DataHelper instance;

    private final Context context;
    private final SharedPreferences sp;

    DataHelper(Context ctx) {
        // Holding the application context keeps the static instance from holding an activity
        // alive.
        context = ctx.getApplicationContext();
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DataHelper getInstance(Context ctx) {
        // Identity check, so every activity of the app shares one instance.
        if (instance == null || instance.context != ctx.getApplicationContext()) {
            instance = new DataHelper(ctx);
        }
        return instance;
    }

    public void saveData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void saveData(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void saveData(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void saveData(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void saveData(String key, double value) {
        // SharedPreferences has no double type, so 3.5 is saved as "3.5" and getDoubleDataByKey
        // parses it back.
        sp.edit().putString(key, String.valueOf(value)).apply();
    }

    /**
     * 保存对象（实体、列表等，须可序列化）
     */
    public void saveData(String key, Object value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            // NO_WRAP must match the flag used when decoding. A non-serializable value throws
            // before anything is written, and the failure is only logged.
            sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDataByKey(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getDataByKey(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * 获取字符串，不存在时返回""
     */
    public String getDataByKeyEx(String key) {
        return sp.getString(key, "");
    }

    /**
     * 获取布尔值，不存在时返回false
     */
    public boolean getDataByKeyExx(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * 获取对象，不存在或无法读取时返回null
     */
    public Object getEntityDataByKey(String key) {
        try {
            String value = sp.getString(key, null);
            // A key written by another saveData overload fails in getString or readObject and also
            // returns null.
            if (value == null) return null;
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取整数，Key不存在时抛出异常（调用方据此写入默认值）
     */
    public int getIntDataByKey(String key) {
        checkExist(key);
        // The 0 default is never used after checkExist. A key stored as another type makes getInt
        // throw ClassCastException.
        return sp.getInt(key, 0);
    }

    /**
     * 获取长整数，Key不存在时抛出异常
     */
    public long getLongDataByKey(String key) {
        checkExist(key);
        return sp.getLong(key, 0L);
    }

    /**
     * 获取小数，Key不存在时抛出异常
     */
    public double getDoubleDataByKey(String key) {
        checkExist(key);
        // Throws NumberFormatException if the stored text is not numeric.
        return Double.parseDouble(sp.getString(key, null));
    }

    public boolean existDataByKey(String key) {
        return sp.contains(key);
    }

    public void delDataByKey(String key) {
        sp.edit().remove(key).apply();
    }

    private void checkExist(String key) {
        if (!sp.contains(key)) throw new IllegalStateException("数据不存在：" + key);
    }
}
