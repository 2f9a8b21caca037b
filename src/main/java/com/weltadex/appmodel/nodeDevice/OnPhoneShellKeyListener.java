/*
 * Callbacks for a phone shell device: key down with mode values, key up with four switch flags, a
 * state report, and dormancy.
 */
package com.weltadex.appmodel.nodeDevice;

public interface OnPhoneShellKeyListener {
    public abstract void OnPhoneShellKeyDown(Byte keycode, Byte speedmode, Byte temperature, Byte powermode);
    public abstract void OnPhoneShellKeyUp(boolean snap, boolean poweroff, boolean wlan, boolean timing);
    public abstract void onPhoneShellState(Float bat_state, Float net_anruan, Integer signal, Byte temperature);

    public abstract void onDormancy();
}
