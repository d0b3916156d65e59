/*
 * Asks the device for a card id in a single exchange and reports the answer through the callback's
 * owner. buildRequest sends command byte 12, followed by up to nine BCD bytes of the mobile id
 * when one is given. onReceive accepts one reply that starts with 13 and sets progress to 100.
 * reset clears progress so the task can be reused.
 */
package app.device.task;

import app.access.api.DeviceConfig;
import app.access.api.DeviceController;
import app.packet.CommandSession;
import app.util.Bcd;

import org.bluetooth.Transport;

public class CardIdTask extends CommandSession {
  public final CardIdListener listener;
  public final String mobileId;
  public int progress;

  public CardIdTask(CardIdListener callback, String mobileId) {
    super(callback);
    this.listener = callback;
    this.mobileId = mobileId;
  }

  @Override public Transport.Fault onReceive(byte[] buffer) {
    try {
      final int profileCode = 13;
      // A valid reply has at least 10 bytes: the 13 marker, eight id bytes and one trailing byte.
      boolean hasPrefix = buffer.length >= 10 && buffer[0] == profileCode;

      if (hasPrefix) {
        String cardId = null;
        if (buffer.length >= 10 && buffer[0] == profileCode) {
          // an all-zero id means no card
          cardId = (buffer[1] != 0 || buffer[2] != 0 || buffer[3] != 0 || buffer[4] != 0
              || buffer[5] != 0 || buffer[6] != 0 || buffer[7] != 0 || buffer[8] != 0) ?
              Bcd.decode(buffer, 1, 8) : null;
        }
        // A non-zero id is posted as a MOBILE_ID status with decoded byte 9 appended; an all-zero
        // id clears the card through notifyCard instead.
        if (cardId != null) ((DeviceController.MessageHandler) ((CommandSet.CardIdCallback) listener)
            .owner.machine.controller).postStatus(DeviceConfig.IdentifierType.MOBILE_ID,
            cardId + Bcd.decode(buffer, 9, 1));
        else ((CommandSet.CardIdCallback) listener).owner.machine.notifyCard(null, null);

        progress = 100;
      } else {
        return new Transport.Fault(6);
      }
    } catch (Exception e) {
      // Any exception becomes fault 3 with its message.
      return new Transport.Fault(3, e.getMessage());
    }
    if (callback != null) callback.onProgress(this, progress);
    return null;
  }

  @Override public void reset() {
    cancelled = false;
    progress = 0;
  }

  @Override public int getProgress() {
    return progress;
  }

  @Override public byte[] buildRequest(Transport.WriteOptions holder) {
    byte[] deviceId;
    if (mobileId == null) {
      deviceId = new byte[] { 12 };
    } else {
      byte[] encoded = Bcd.encode(mobileId);
      deviceId = new byte[] { 12, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
      // A mobile id that encodes to more than nine bytes is cut to nine; a shorter one leaves zero
      // padding at the end.
      System.arraycopy(encoded, 0, deviceId, 1, Math.min(encoded.length, 9));
    }
    return deviceId;
  }

  public interface CardIdListener extends Callback {}
}
