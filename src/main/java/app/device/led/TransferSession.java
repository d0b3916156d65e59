package app.device.led;

import app.device.DeviceUtilsKt;
import app.packet.CommandSession;
import app.packet.Packets;
import app.protocol.ProfileHeader;
import app.util.crc.Standard;
import app.write.WriteStep;
import org.bluetooth.Transport;

public class TransferSession extends CommandSession {
  public int offset;
  public int state;
  public final ProgressListener listener;

  public int chunkLength;
  public short checksum;
  public final ProfileHeader payload;

  public TransferSession(final ProgressListener listener, final ProfileHeader payload) {
    super(listener);
    this.listener = listener;
    this.payload = payload;
  }

  // Step 0: length announced, step 1: chunk sent, step 2: command 16 sent.
  @Override
  public Transport.Fault onReceive(final byte[] packet) {
    switch (WriteStep.stepIndex(this.state)) {
      case 0 -> {
        if(!Packets.isEvent(packet))
          return new Transport.Fault(6);

        this.state = 2;
      }

      case 1 -> {
        // The status must echo this chunk's end offset and its checksum. Offset advances only
        // after that check, so a rejected chunk leaves it unchanged.
        if(!Packets.isStatusFor(packet, offset + this.chunkLength, this.checksum))
          return new Transport.Fault(6);

        this.state = 3;
        offset +=this.chunkLength;
        // Data left: the next chunk; command 16 only after the last one.
        if (offset < payload.header.length) this.state = 2;
      }

      case 2 -> {
        // At least five bytes are needed because the count is read big-endian from bytes 3 and 4.
        if (!Packets.isRequest(packet) || packet.length < 5)
          return new Transport.Fault(6);

        // This extra increment lets offset reach length + 1, the divisor in getProgress, so
        // progress can reach 100.
        offset++;

        if (null != this.listener)
          this.listener.onMode(this, DeviceUtilsKt.readShortBigEndian(packet, 3));
      }
    }

    // Only accepted responses reach the callback; a fault returns before it.
    if (null != this.callback)
      this.callback.onProgress(this, getProgress());

    return null;
  }

  @Override
  public void reset() {
    cancelled = false;
    state = 1;
    offset = 0;
  }

  @Override
  public int getProgress() {
    // With length 99 and offset 50 this gives 50 / 100 * 100 = 50. The int cast truncates.
    return (int)((float)offset / (float)(payload.header.length + 1) * 100);
  }

  @Override
  public byte[] buildRequest(Transport.WriteOptions chunk) {
    chunk.raw = false;

    switch(WriteStep.stepIndex(this.state)) {
      case 0:  return Packets.buildIdCommand(payload.header.length);
      case 2:  return Packets.buildCode5((byte) 16);
      case 1: {
        chunk.raw = true;

        // The last chunk can be shorter than maxLength. If offset already equals length, the chunk
        // is empty.
        this.chunkLength = Math.min(chunk.maxLength, payload.header.length - offset);

        final byte[] result = new byte[this.chunkLength];

        System.arraycopy(payload.header, this.offset, result, 0, this.chunkLength);

        // Kept so the next status response can be matched against it.
        this.checksum = Standard.compute(result);

        return result;
      }
    }

    return null;
  }

  public interface ProgressListener extends CommandSession.Callback {
    void onMode(final CommandSession session, final int count);
  }
}
