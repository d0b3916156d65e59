package app.device;

public final class Crc8 {
    private Crc8() {
    }

    /**
     * Dallas/Maxim 1-Wire CRC-8: polynomial 0x31 (reflected 0x8C), initial value 0, no final XOR.
     * "123456789" gives 0xA1.
     */
    public static final class Dallas {
        private Dallas() {
        }

        /**
         * Covers data[from] up to and including data[to].
         */
        public static byte compute(byte[] data, int from, int to) {
            int crc = 0;
            for (int i = from; i <= to; i++) {
                crc ^= data[i] & 0xFF;
                for (int bit = 0; bit < 8; bit++) {
                    crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
                }
            }
            return (byte) crc;
        }
    }
}
