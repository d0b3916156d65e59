/*
 * Reads a reader's configuration by sending an optional header command and then ten parameter
 * queries, one per reply, and builds a DefaultReaderConfig from the answers. reset must run before
 * the first buildRequest, because it sets step and sendingHeader. After that, buildRequest and
 * onReceive alternate, and step advances once per accepted reply. Each reply is stored by the
 * request id it carries, not by its position, into value fields that start with defaults. After
 * the last reply, the result goes to the listener, which must be a
 * DeviceController.BaseDiscoveryCallback.
 */
package app.device.protocol;

import app.device.DeviceUtilsKt;
import app.access.api.DeviceController;
import app.device.led.DefaultReaderConfig;
import app.packet.CommandSession;
import app.packet.Packets;
import app.protocol.MacAddress;

import org.bluetooth.Transport;

public class ConfigReadTask extends CommandSession {
  public final ConfigReadListener listener;
  public final byte[] header;
  /**
   * Ten queries; their count is both the end condition in onReceive and the divisor in
   * getProgress.
   */
  public final byte[][] commands;

  public boolean sendingHeader;
  public int step;

  public MacAddress keyInfo = MacAddress.ZERO;
  public short[] timings = new short[] { 0, 0 };
  public byte[] valueA = new byte[4];
  public byte[] valueB = new byte[4];
  public byte[] valueC = new byte[2];
  public byte[] valueD = new byte[] { -1, -1, -1 };
  public byte[] valueE = new byte[] { 1, 0, 5 };
  public byte format;
  public byte protocol;
  public int flags;

  public ConfigReadTask(ConfigReadListener callback, boolean withHeader, String deviceId) {
    super(callback);
    this.listener = callback;
    this.header = withHeader ? Packets.buildNameCommand(deviceId) : null;
    this.commands = new byte[][] {
        Packets.buildCode5((byte) 1),
        Packets.buildCode5((byte) 2),
        Packets.buildCode5((byte) 3),
        Packets.buildCode5((byte) 7),
        Packets.buildCode5((byte) 6),
        Packets.buildCode5((byte) 8),
        Packets.buildCode5((byte) 9),
        Packets.buildCode5((byte) 10),
        Packets.buildCode5((byte) 11),
        Packets.buildCode5((byte) 16),
    };
  }

  @Override public Transport.Fault onReceive(byte[] buffer) {
    try {
      if (sendingHeader) {
        // The header counts as accepted only when the reply is a nack whose status byte is not 0,
        // 2 or 3; any other reply type fails with fault 6.
        if (Packets.isNack(buffer)) {
          switch (buffer[1]) {
            case 0:
              // Moving step to the end makes getProgress report 100 once the header is refused.
              step = commands.length;
              return new Transport.Fault(1);

            case 2:
              step = commands.length;
              return new Transport.Fault(8);

            case 3:
              step = commands.length;
              return new Transport.Fault(2);

            default:
              // An accepted header falls through to the progress report below, and the next
              // buildRequest sends the query at step 0.
              sendingHeader = false;
              break;
          }
        } else return new Transport.Fault(6);
      } else {
        if (!Packets.isRequest(buffer)) return new Transport.Fault(6);
        // A zero in either status byte aborts the whole read with fault 2.
        if (buffer[1] == 0 || buffer[2] == 0) return new Transport.Fault(2);

        // a 0xFF status byte carries no value; the parameter keeps its default
        if (buffer[1] != (byte) 0xFF && buffer[2] != (byte) 0xFF) {
          switch (Packets.getRequestId(buffer)) {
            case 10:
              valueD = Packets.getRequestPayload(buffer);
              break;

            case 11:
              valueE = Packets.getRequestPayload(buffer);
              break;

            case 16:
              // Reads two big-endian bytes at offset 3; a reply shorter than five bytes leaves
              // flags unchanged.
              if (Packets.isRequest(buffer) && buffer.length >= 5)
                flags = DeviceUtilsKt.readShortBigEndian(buffer, 3);
              break;

            case 3:
              format = Packets.getRequestFlag(buffer);
              break;

            case 2:
              // Two little-endian timings sit at offsets 3 and 5, and each is set only if the
              // reply reaches that far, so a five-byte reply fills only timings[0].
              if (buffer.length >= 5) timings[0] = (short)
                (DeviceUtilsKt.readShortLittleEndian(buffer, 3) & 0xFFFF);
              if (buffer.length >= 7) timings[1] = (short)
                (DeviceUtilsKt.readShortLittleEndian(buffer, 5) & 0xFFFF);
              break;

            case 8:
              valueB = Packets.getRequestPayload(buffer);
              break;

            case 7:
              protocol = Packets.getRequestFlag(buffer);
              break;

            case 6:
              valueA = Packets.getRequestPayload(buffer);
              break;

            case 9:
              valueC = Packets.getRequestPayload(buffer);
              break;

            case 1:
              keyInfo = new MacAddress(Packets.getRequestPayload(buffer));
              break;
          }
        }
        // step counts replies whatever their id, so ten accepted replies end the read even if an
        // id repeats or is unknown.
        if (++step == commands.length) {
          DefaultReaderConfig result = new DefaultReaderConfig(keyInfo, format, protocol,
              timings, valueA, valueB, valueC, valueD, valueE, (byte) 5);
          // revision comes from the request-16 reply and stays 0 if that reply was short or marked
          // 0xFF.
          result.revision = flags;

          if (callback != null) callback.onProgress(this, getProgress());
          ((DeviceController.BaseDiscoveryCallback) listener).onResult(result);
          return null;
        }
      }
    } catch (Exception e) {
      // Any exception, such as one from indexing a short buffer or from casting a listener of
      // another type, becomes fault 3 with its message.
      return new Transport.Fault(3, e.getMessage());
    }
    if (callback != null) callback.onProgress(this, getProgress());
    return null;
  }

  @Override public void reset() {
    cancelled = false;
    sendingHeader = header != null;
    step = 0;
  }

  @Override public int getProgress() {
    // For example, step 3 of 10 gives 30; after the last reply step equals 10 and the result is
    // 100.
    return (int) ((float) step / commands.length * 100f);
  }

  @Override public byte[] buildRequest(Transport.WriteOptions holder) {
    return sendingHeader ? header : commands[step];
  }

  public interface ConfigReadListener extends Callback {}
}
