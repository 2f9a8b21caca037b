/*
 * Holds the latest phone-shell values (Power, Deep, Ltmp, four key bytes, Time and Btte) and turns
 * changes into listener callbacks. update stores incoming map values under the object lock, marks
 * which ones count as updated, and posts updatePhoneShellState to the main thread. That method
 * snapshots and clears the flags under the same lock, then calls the OnPhoneShellKeyListener.
 * getParameterList decodes a counted run of id-tagged values into a map keyed by JSON names, and
 * toCollectionParBinary encodes one value's payload the other way.
 */
package com.weltadex.appmodel.nodePar;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.PhoneShellParameter;
import com.weltadex.appmodel.nodeDevice.OnPhoneShellKeyListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneShellPar extends SystemPar {
    /**
     * Bound to the main looper, so updatePhoneShellState and every listener callback it makes run
     * on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    OnPhoneShellKeyListener phoneShellListener = null;

    byte _Power;
    boolean isPowerUpdate = false;

    /**
     * Power and the key setters flag an update only when the byte changes. Deep and Ltmp below
     * flag on any non-null value, even a repeat.
     */
    void Power(byte value) {
        if(value != _Power) {
            isPowerUpdate = true;
            _Power = value;
        }
    }
    byte Power() {
        return _Power;
    }

    int _Deep;
    boolean isDeepUpdate = false;

    void Deep(Integer value) {
        if(value != null) {
            isDeepUpdate = true;
            _Deep = value;
        }
    }
    int Deep() {
        return _Deep;
    }

    int _Ltmp;
    boolean isLtmpUpdate = false;

    void Ltmp(Integer value) {
        if(value != null) {
            isLtmpUpdate = true;
            _Ltmp = value;
        }
    }
    int Ltmp() {
        return _Ltmp;
    }

    byte _Key1;
    boolean isKey1Update = false;

    void Key1(byte value) {
        if(value != _Key1) {
            isKey1Update = true;
            _Key1 = value;
        }
    }
    byte Key1() {
        return _Key1;
    }



    byte _Key2;
    boolean isKey2Update = false;

    void Key2(byte value) {
        if(value != _Key2) {
            isKey2Update = true;
            _Key2 = value;
        }
    }
    byte Key2() {
        return _Key2;
    }


    byte _Key3;
    boolean isKey3Update = false;

    void Key3(byte value) {
        if(value != _Key3) {
            isKey3Update = true;
            _Key3 = value;
        }
    }
    byte Key3() {
        return _Key3;
    }



    byte _Key4;
    boolean isKey4Update = false;

    void Key4(byte value) {
        if(value != _Key4) {
            isKey4Update = true;
            _Key4 = value;
        }
    }
    byte Key4() {
        return _Key4;
    }


    int _Time;
    boolean isTimeUpdate = false;

    void Time(int value) {
        if(value != _Time) {
            isTimeUpdate = true;
            _Time = value;
        }
    }
    int Time() {
        return _Time;
    }


    byte _Btte;
    boolean isBtteUpdate = false;

    void Btte(Byte value) {
        if(value != null) {
            isBtteUpdate = true;
            // Values above 100 are capped, so 120 is stored as 100; negative bytes are at most 100
            // and pass through unchanged.
            _Btte = value.byteValue() <= 100 ? value : 100;
        }
    }
    byte Btte() {
        return _Btte;
    }

    public void setPhoneShellListener(OnPhoneShellKeyListener phoneShellListener) {
        this.phoneShellListener = phoneShellListener;
    }

    /**
     * Synchronized with the snapshot block in updatePhoneShellState, so flags cannot be cleared
     * while a map is half applied.
     */
    @Override
    public synchronized void update(Map<String, Object> args) {
        Log.i("gaoshifu", "update: " + args.toString());
        if(args.get(PhoneShellParameter.Power.getJsonValueName()) != null)
            Power(args.get(PhoneShellParameter.Power.getJsonValueName()) instanceof Byte ? (byte)args.get(PhoneShellParameter.Power.getJsonValueName()) : Power());
        // Deep and Ltmp receive null when absent or not an Integer, and their setters ignore null.
        Deep(args.get(PhoneShellParameter.Deep.getJsonValueName()) instanceof Integer ? (int)args.get(PhoneShellParameter.Deep.getJsonValueName()) : null);
        Ltmp(args.get(PhoneShellParameter.Ltmp.getJsonValueName()) instanceof Integer ? (int)args.get(PhoneShellParameter.Ltmp.getJsonValueName()) : null);
        // A missing or non-Byte key value passes the current value back, and the change check
        // turns that into a no-op; Time works the same way with Integer.
        Key1(args.get(PhoneShellParameter.Key1.getJsonValueName()) instanceof Byte ? (byte)args.get(PhoneShellParameter.Key1.getJsonValueName()) : Key1());
        Key2(args.get(PhoneShellParameter.Key2.getJsonValueName()) instanceof Byte ? (byte)args.get(PhoneShellParameter.Key2.getJsonValueName()) : Key2());
        Key3(args.get(PhoneShellParameter.Key3.getJsonValueName()) instanceof Byte ? (byte)args.get(PhoneShellParameter.Key3.getJsonValueName()) : Key3());
        Key4(args.get(PhoneShellParameter.Key4.getJsonValueName()) instanceof Byte ? (byte)args.get(PhoneShellParameter.Key4.getJsonValueName()) : Key4());
        Time(args.get(PhoneShellParameter.Time.getJsonValueName()) instanceof Integer ? (int)args.get(PhoneShellParameter.Time.getJsonValueName()) : Time());
        Btte(args.get(PhoneShellParameter.Btte.getJsonValueName()) instanceof Byte ? (Byte) args.get(PhoneShellParameter.Btte.getJsonValueName()) : null);

        // A Byte Power entry always marks a power update, even when it equals the stored value, so
        // repeats still reach the dormancy check.
        if(args.get(PhoneShellParameter.Power.getJsonValueName()) != null &&
                args.get(PhoneShellParameter.Power.getJsonValueName()) instanceof Byte) {
            isPowerUpdate = true;
        }

        // Several update calls made before this runs fold into one snapshot, and a later post may
        // then find no flags set and report nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updatePhoneShellState();
            }
        });
    }

    @Override
    public ParameterListInfo getParameterList(byte[] value, int pointer) {
        ParameterListInfo info = new ParameterListInfo();
        // nextPointer stays at the count byte unless parsing completes, so a failed or empty parse
        // leaves collectionPar null and the caller's position unchanged.
        info.nextPointer = pointer;
        LinkedHashMap<String, Object> args = new LinkedHashMap<>();
        // The layout is one count byte, then for each parameter an id byte followed by its
        // payload; the decoders read from the id byte and return the index after the payload.
        int parCount = value[pointer] & 255;
        if (parCount > 0) {
            pointer++;
            // The loop also ends when pointer reaches the buffer end; the partial map is then
            // returned as a success with fewer than parCount entries.
            for (int i = 0; i < parCount && pointer < value.length; i++) {
                PhoneShellParameter par = PhoneShellParameter.getParameter(value[pointer]);
                if (par == null) {
                    Log.e("Json -> Mode Error", "PhoneShell 二进制转换Parameter失败");
                    return info;
                }
                NodeParConversionResults results = null;
                switch (par) {
                    case Power:
                    case Key1:
                    case Key2:
                    case Key3:
                    case Key4:
                    case Btte:
                        // An id at index 5 followed by one value byte gives stopIndex 7, the
                        // position of the next id.
                        results = NodeBinaryParUtils.binaryToByte(value, pointer);
                        if (results == null) {
                            return info;
                        }
                        args.put(par.getJsonValueName(), results.byteValue);
                        break;
                    case Deep:
                    case Ltmp:
                    case Time:
                        // The four-byte little-endian payload means an id at index 5 gives
                        // stopIndex 10.
                        results = NodeBinaryParUtils.binaryToInt32(value, pointer);
                        if (results == null) {
                            return info;
                        }
                        args.put(par.getJsonValueName(), results.int32Value);
                        break;
                }
                // An id whose parameter falls in neither case group leaves results null, and
                // parsing stops here.
                if (results == null) {
                    return info;
                }
                pointer = results.stopIndex;
            }
            info.nextPointer = pointer;
            info.collectionPar = args;
            return info;
        }
        return info;
    }

    void updatePhoneShellState() {
        Log.i("线程线程", "updatePhoneShellState: " + Thread.currentThread().getName());
        Byte key1Value, key2Value, key3Value, key4Value;
        boolean key1Up, key2Up, key3Up, key4Up;
        Float deep, ltmp;
        Integer time;
        Byte btte;
        boolean powerUpdate;
        // Reads and clears every flag under the lock in one step, then calls listeners outside it
        // so callback code never runs while holding the lock.
        synchronized (this) {
            key1Value = isKey1Update ? Key1() : null;
            key2Value = isKey2Update ? Key2() : null;
            key3Value = isKey3Update ? Key3() : null;
            key4Value = isKey4Update ? Key4() : null;
            // A flagged key whose byte is 0 or negative counts as released; as signed bytes, 0x80
            // through 0xFF also count.
            key1Up = isKey1Update && Key1() <= 0;
            key2Up = isKey2Update && Key2() <= 0;
            key3Up = isKey3Update && Key3() <= 0;
            key4Up = isKey4Update && Key4() <= 0;
            // Deep and Ltmp are passed on divided by 100, so 2534 becomes 25.34.
            deep = isDeepUpdate ? (float) (Deep() / 100.0D): null;
            ltmp = isLtmpUpdate ? (float) (Ltmp() / 100.0D): null;
            time = isTimeUpdate ? Time(): null;
            btte = isBtteUpdate ? Btte(): null;
            powerUpdate = isPowerUpdate;
            isPowerUpdate = false;
            isDeepUpdate = false;
            isLtmpUpdate = false;
            isKey1Update = false;
            isKey2Update = false;
            isKey3Update = false;
            isKey4Update = false;
            isTimeUpdate = false;
            isBtteUpdate = false;
        }
        // set when a key event was seen; a power change then does not count as dormancy
        boolean keyReported = false;
        // Releases take precedence: if any key is released in this snapshot, presses flagged in
        // the same snapshot are not reported.
        if(key1Up || key2Up || key3Up || key4Up) {
            if(phoneShellListener != null) {
                phoneShellListener.OnPhoneShellKeyUp(key1Up, key2Up, key3Up, key4Up);
            }
            keyReported = true;
        }
        else {
            // Keys whose byte did not change arrive as null, so the listener sees only changed
            // keys.
            if(key1Value != null || key2Value != null || key3Value != null || key4Value != null) {
                if(phoneShellListener != null) {
                    phoneShellListener.OnPhoneShellKeyDown(key1Value, key2Value, key3Value, key4Value);
                }
                keyReported = true;
            }
        }
        // State values not updated since the last snapshot are passed as null.
        if(deep != null || ltmp != null || time != null || btte != null) {
            if(phoneShellListener != null) {
                phoneShellListener.onPhoneShellState(deep, ltmp,time, btte);
            }
        }
        // A power update reports dormancy only when no key event was reported in the same
        // snapshot.
        if(powerUpdate && !keyReported) {
            if(phoneShellListener != null)
                phoneShellListener.onDormancy();
        }
    }

    /**
     * Returns only the payload bytes, without the id byte that getParameterList expects before
     * each value. Returns null for an unknown key or a value of the wrong boxed type.
     */
    @Override
    public ArrayList<Byte> toCollectionParBinary(String key, Object value) {
        ArrayList<Byte> binary = new ArrayList<>();
        PhoneShellParameter par = PhoneShellParameter.getParameter(key);
        if (par == null) return null;
        switch (par) {
            case Power:
            case Key1:
            case Key2:
            case Key3:
            case Key4:
            case Btte:
                if (value instanceof Byte) {
                    binary.addAll(NodeBinaryParUtils.byteToBinary((byte) value));
                }
                else
                    return null;
                break;
            case Deep:
            case Ltmp:
            case Time:
                if (value instanceof Integer) {
                    binary.addAll(NodeBinaryParUtils.int32ToBinary((int) value));
                }
                else
                    return null;
                break;
        }
        return binary;
    }

}
