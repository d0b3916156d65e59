/*
 * Stands for the BLE transport library of the original app, which no registry serves. Only the
 * nested types the app uses are here: Fault, WriteOptions (one class for the frame options), Options
 * (framing options of the NFC path) and Link (the open connection to one reader). A Link is handed
 * out by app.packet.ConnectionFactory, where a reader stand-in registers the links it serves, and is
 * driven only by app.packet.PacketChannel.
 */
package org.bluetooth;

public final class Transport {
    private Transport() {
    }

    /**
     * A failed exchange or link. Codes used by the app: 1 access denied, 2 and 8 authorization
     * required, 3 parse error, 5 and 7 connection lost, 6 unexpected reply, 9 unknown model,
     * 10 unsupported operation.
     */
    public static class Fault extends Exception {
        public final int code;

        public Fault(int code) {
            super();
            this.code = code;
        }

        public Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Options of the next request, filled by the channel and read back after the request is built:
     * maxLength is the longest raw chunk the link takes in one write, raw says the request goes out
     * as it is, without framing (file and firmware data chunks).
     */
    public static class WriteOptions {
        public int maxLength;
        public boolean raw;

        public WriteOptions(int maxLength) {
            this.maxLength = maxLength;
        }
    }

    /**
     * Framing options handed to a framer's prepare. The app always builds them as (0, 80); what the
     * two numbers mean is not known, they are kept as given. encrypted marks data blocks that go out
     * without command framing.
     */
    public static class Options {
        public final int type;
        public final int length;
        public boolean encrypted;

        public Options(int type, int length) {
            this.type = type;
            this.length = length;
        }
    }

    /**
     * The open connection to one reader. It carries request payloads to the reader (framed by the
     * link's framer unless raw) and hands each reply or notification payload to its receiver.
     */
    public interface Link {
        /** Longest raw chunk one write may carry. */
        int getMaxLength();

        /** Sends one request payload; may answer through the receiver before returning. */
        void write(byte[] payload, boolean raw) throws Fault;

        /** Where incoming payloads and the loss of the link go; null detaches. */
        void setReceiver(Receiver receiver);

        void close();

        interface Receiver {
            void onReceive(byte[] payload);

            /** The link is gone (codes 5 and 7). */
            void onFault(Fault fault);
        }
    }
}
