/*
 * Process-wide static settings shared by every caller, with defaults set once at class load and
 * restorable through initDefaults.
 */
package com.aspose.tex;

class Settings
{
    private static int code;
    private static boolean enabled;
    private static boolean active;
    private static int counter;
    
    static {
        initDefaults();
    }
    
    /**
     * Resets code, enabled and counter but leaves active as it is.
     */
    static void initDefaults() {
        Settings.code = 48;
        Settings.enabled = true;
        Settings.counter = 0;
    }
    
    /**
     * Gives 256 only when code is 128 and enabled is false; the defaults, code 48 with enabled
     * set, give 4096.
     */
    static int bufferSize() {
        return ((Settings.code == 128 && !Settings.enabled) ? 256 : 4096);
    }
    
    static int getCounter() {
        return Settings.counter;
    }
    
    static void setCounter(final int value) {
        Settings.counter = value;
    }
    
    static int getCode() {
        return Settings.code;
    }
    
    static void setCode(final int value) {
        Settings.code = value;
    }
    
    static boolean isEnabled() {
        return Settings.enabled;
    }
    
    static void setEnabled(final boolean value) {
        Settings.enabled = value;
    }
    
    static boolean isActive() {
        return Settings.active;
    }
    
    static void setActive(final boolean value) {
        Settings.active = value;
    }
}
