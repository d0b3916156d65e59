/*
 * Uploads a License's entries to the device in checksummed chunks, driven by a state machine that
 * buildRequest and onReceive both read through WriteStep.nextState. reset starts at state 1. Each
 * accepted reply sets the next state and offset, and buildRequest then produces the matching
 * command: a query, the length announcement, a raw data chunk or the closing request. The closing
 * reply's integer is written into the owner's config version through a DeviceImpl.TransferCallback
 * listener.
 */
package app.device.task;

import app.packet.CommandSession;
import app.packet.Packets;
import app.protocol.License;
import app.util.crc.Standard;

import org.bluetooth.Transport;

import app.write.WriteStep;

public class ChunkedTransferTask extends CommandSession {
  public final ChunkedTransferListener listener;
  public final License payload;

  public int state;
  public int offset;
  public int expectedLength;
  public int chunkLength;
  public short checksum;

  public ChunkedTransferTask(ChunkedTransferListener callback, License license) {
    super(callback);
    this.listener = callback;
    this.payload = license;
  }

  @Override public Transport.Fault onReceive(byte[] buffer) {
    // Branches on WriteStep.nextState(state), not on state itself; buildRequest uses the same
    // mapping, so each reply is checked against the matching command.
    switch (WriteStep.nextState(state)) {
      case 0:
        if (Packets.isRequest(buffer)) {
          // A zero status byte in this reply aborts the transfer with fault 1.
          if (buffer[1] == 0) return new Transport.Fault(1);
          this.expectedLength = Packets.getRequestInt(buffer);
          state = 2;
        } else return new Transport.Fault(6);
        break;

      case 1:
        if (Packets.isEvent(buffer)) {
          state = 3;
        } else return new Transport.Fault(6);
        break;

      case 2:
        // The device must confirm the end offset of this chunk together with its CRC.
        if (Packets.isStatusFor(buffer, offset + chunkLength, checksum)) {
          state = 4;
          offset += chunkLength;
          // Data left: the next chunk; the final request only after the last one.
          if (offset < payload.entries.length) state = 3;
        } else return new Transport.Fault(6);
        break;

      case 3:
        if (Packets.isRequest(buffer)) {
          // This extra increment past the payload length is what lets getProgress reach 100.
          offset++;
          if (listener != null) ((DeviceImpl.TransferCallback) listener).owner.config.version =
              Packets.getRequestInt(buffer);
        } else return new Transport.Fault(6);
        break;
    }
    if (callback != null) callback.onProgress(this, getProgress());
    return null;
  }

  @Override public void reset() {
    cancelled = false;
    state = 1;
    offset = 0;
    expectedLength = 0;
  }

  @Override public byte[] buildRequest(Transport.WriteOptions holder) {
    // Only data chunks are sent raw; every other command goes with raw false.
    holder.raw = false;
    byte[] result;
    switch (WriteStep.nextState(state)) {
      case 0:
        result = Packets.buildCode5((byte) 5);
        break;

      case 1:
        result = Packets.buildIdCommand(payload.entries.length);
        break;

      case 2:
        holder.raw = true;

        // The transport's maxLength bounds each chunk; for example, 300 bytes with a maxLength of
        // 128 go as 128, 128 and 44.
        chunkLength = Math.min(holder.maxLength, payload.entries.length - offset);
        result = new byte[chunkLength];
        System.arraycopy(payload.entries, offset, result, 0, chunkLength);
        // checksum is kept for the status check in onReceive.
        checksum = Standard.compute(result);
        break;

      case 3:
        result = Packets.buildCode5((byte) 5);
        break;

      default:
        result = null;
        break;
    }

    return result;
  }

  @Override public int getProgress() {
    // The divisor is the length plus one: with 200 bytes, all chunks sent give 200 of 201, which
    // is 99, and only the final reply's increment gives 100.
    return (int) ((float) (offset) / (payload.entries.length + 1) * 100F);
  }

  public interface ChunkedTransferListener extends Callback {}
}
