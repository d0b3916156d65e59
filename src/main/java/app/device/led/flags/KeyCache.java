package app.device.led.flags;

/**
 * Held by ReaderSettings; no member of it is used.
 */
public class KeyCache {
}
