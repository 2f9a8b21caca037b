/*
 * Maps the node-type byte a device reports to an enum constant, and getValue gives the byte back.
 * light and Light share 0x15, so getNodeType returns only Light for that code, while getValue
 * gives 0x15 for both.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum NodeType {
    logicalDevice_0((byte) 0X00),
    DPV((byte) 0X10),
    rov((byte) 0X11),
    led_Light((byte) 0X12),
    led_Lights((byte) 0X13),
    battery ((byte) 0X14),
    Light((byte) 0X15),
    light((byte) 0X15), // LightParameter table; same code as Light, so getNodeType gives Light
    camera((byte) 0X16),
    DIS( (byte) 0X17),
    serialPort ((byte) 0X18),
    powerPort( (byte) 0X19),
    gamePad ((byte) 0X1A),
    consume((byte) 0X1B),
    yuntab((byte) 0X1C),
    propeller((byte) 0X1D),
    seabowPro((byte) 0X1E),
    historicalData((byte) 0X1F),
    phoneShell((byte) 0X20),
    phoneShellPlus((byte) 0X21),
    vapor((byte) 0X22),
    Titan((byte) 0X23),
    vaporPro((byte) 0X24),
    EOutboardMotor((byte) 0X71),
    vaporRental((byte) 0XE0),
    Altivs((byte) 0XF0),
    Update((byte) 0X81)
    ;

    /**
     * Final, set once by the constructor.
     */
    final byte value;

    NodeType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Codes at or above 0x80 become negative bytes, so those cases cast their constants to match.
     * For example, rawValue 0xE0 (224) masks to 224 and casts to -32, matching (byte) 0XE0 and
     * giving vaporRental. rawValue 0x11F keeps only 0x1F and gives historicalData. Any code not
     * listed gives null.
     */
    public static NodeType getNodeType(int rawValue) {
        // only the low byte identifies the node type
        byte toByte = (byte) (rawValue & 0xff);
        switch (toByte) {
            case 0X00: return logicalDevice_0;
            case 0X10: return DPV;
            case 0X11: return rov;
            case 0X12: return led_Light;
            case 0X13: return led_Lights;
            case 0X14: return battery;
            case 0X15: return Light;
            case 0X16: return camera;
            case 0X17: return DIS;
            case 0X18: return serialPort;
            case 0X19: return powerPort;
            case 0X1A: return gamePad;
            case 0X1B: return consume;
            case 0X1C: return yuntab;
            case 0X1D: return propeller;
            case 0X1E: return seabowPro;
            case 0X1F: return historicalData;
            case 0X20: return phoneShell;
            case 0X21: return phoneShellPlus;
            case 0X22: return vapor;
            case 0X23: return Titan;
            case 0X24: return vaporPro;
            case 0X71: return EOutboardMotor;
            case (byte) 0XE0: return vaporRental;
            case (byte) 0XF0: return Altivs;
            case (byte) 0X81: return Update;
            default: return null;
        }
    }
}
