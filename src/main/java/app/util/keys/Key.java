package app.util.keys;

/**
 * Type of Packets.key. No member of it is used.
 */
public class Key {
}
