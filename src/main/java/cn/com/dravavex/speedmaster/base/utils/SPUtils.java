/*
 * Wraps one private SharedPreferences file: put stores a Boolean as a boolean and anything else as
 * its string form, and get picks the matching getter from the default's type. The paired car is
 * kept as one JSON text whose byte codes are written as unspaced hex through ByteUtils.
 */
package cn.com.dravavex.speedmaster.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.heaton.blelibrary.ble.BleDevice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The app's saved settings: flags and texts. Values are read back with the type of the default
 * given.
 */
public class SPUtils {
    private static final String FILE_NAME = "speedmaster";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A number is stored as text, so it must be read back with a String default and parsed; a null
     * value is saved as the text "null".
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The default must be a Boolean, a String or null; any other type fails the cast on the last
     * line.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * Saves the paired car with its product codes.
     */
    public static void putBleAvertiseDevice(Context context, String key, BleDevice device) {
        JSONObject json = new JSONObject();
        json.put("address", device.getBleAddress());
        json.put("name", device.getBleName());
        json.put("parentType", device.getParentType());
        json.put("subType", device.getSubType());
        // Byte codes go through toHex, so a null code is passed on as null rather than converted.
        json.put("rollingCode", toHex(device.getRollingCode()));
        json.put("brandCode", toHex(device.getBrandCode()));
        put(context, key, json.toJSONString());
    }

    /**
     * @return the paired car, or null when none is saved or its address was cleared
     */
    public static BleDevice getBleAvertiseDevice(Context context, String key) {
        String saved = (String) get(context, key, "");
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        JSONObject json = JSON.parseObject(saved);
        // A saved text whose address is empty or absent counts as no device.
        if (TextUtils.isEmpty(json.getString("address"))) {
            return null;
        }
        BleDevice device = new BleDevice(json.getString("address"), json.getString("name"));
        device.setParentType(json.getIntValue("parentType"));
        device.setSubType(json.getIntValue("subType"));
        // fromHex reverses toHex: two hex digits per byte, and a null text stays null.
        device.setRollingCode(fromHex(json.getString("rollingCode")));
        device.setBrandCode(fromHex(json.getString("brandCode")));
        return device;
    }

    private static String toHex(byte[] bytes) {
        return bytes == null ? null : ByteUtils.byteArrayToHexStr(bytes);
    }

    private static byte[] fromHex(String hex) {
        return hex == null ? null : ByteUtils.hexStrToByteArray(hex);
    }
}
