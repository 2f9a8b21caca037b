/*
 * Names camera parameters by one-byte id and keeps one shared CameraOSDState, which callers flip
 * or read under a single lock.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum CameraParameter {
    Resol((byte) 0x31),
    Qual((byte) 0x32),
    Rate((byte) 0x33),
    Snap((byte) 0x34),
    Srec((byte) 0x35),
    Erec((byte) 0x36),
    OSDS((byte) 0x37);

    byte id;
    CameraParameter(byte id){this.id = id;}

    byte getID() {return id;}

    /**
     * Uses the constant name itself as the JSON key, so renaming a constant changes the key that
     * is sent.
     */
    public String getJsonValueName(){
        return this.name();
    }

    public enum CameraOSDState{
        open(0), close(1);
        /**
         * Flips between open and close while holding lock, then returns the new state. Starting
         * from open, the first call gives close, whose value is 1.
         */
        public static CameraOSDState updateState(){
            synchronized (lock) {
                if (state == CameraOSDState.open) {
                    state = CameraOSDState.close;
                } else {
                    state = CameraOSDState.open;
                }
                return state;
            }
        }

        public static CameraOSDState getState(){
            synchronized (lock) {
                return state;
            }
        }

        public static CameraOSDState state = CameraOSDState.open;
        private static final Object lock = new Object();
        int value;
        public int getValue() {return value;}
        CameraOSDState(int value){this.value = value;}
    }
}
