package app.device.led;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.device.main.ViewModelHolder;
import app.packet.CommandSession;
import app.packet.ConnectionFactory;
import app.packet.CryptoFramer;
import app.packet.PacketChannel;
import app.packet.Packets;
import app.protocol.License;
import app.scan.state.Connecting;
import app.scan.state.ErrorMessage;
import app.scan.state.Event;
import app.util.crc.Standard;

import org.bluetooth.Transport;

/**
 * Holds the handler of the running upload, if any.
 *
 * <p>The upload reports its result through that {@link Handler}, which clears
 * the running upload and passes the result on to the view model.</p>
 */
public class BluetoothSession {

    /** Handler of the running upload; cleared once the result is reported. */
    public volatile UploadHandler handler;

    /**
     * Receiver of the upload result.
     */
    public interface UploadListener {
    }

    private BluetoothSession() {
    }

    /**
     * Uploads {@link License} data over a packet channel.
     *
     * <p>The session first sends an identification command with the data
     * length and waits for an event. It then sends the data in chunks, checks
     * each acknowledgement against the chunk's end offset and checksum, and
     * finishes after the last chunk.</p>
     */
    public static class ChunkedUpload extends CommandSession {
        public final License data;

        public PacketChannel transport;

        public int state;
        public int offset;

        public int chunkSize;
        public short checksum;

        /**
         * @param context Android context
         * @param device  target Bluetooth device
         * @param data    data to upload
         */
        public ChunkedUpload(
			Context context,
			BluetoothDevice device,
			License data
		) {
            super(null, 10000);
            this.data = data;

            try {
                transport = new PacketChannel(ConnectionFactory.open(
                    context,
                    device,
                    new CryptoFramer()));
                // The listener is registered before sending so that no response or fault for this
                // request is missed.
                transport.addListener(this);
                transport.send(this);

            } catch (Transport.Fault error) {
                // A failed open is reported through finish, the same path as later faults, so the
                // listener still gets a result.
                finish(error);
            }
        }

        @Override
        public void onFault(Transport.Fault error) {
            finish(error);
        }

        @Override
        public void reset() {
            cancelled = false;
            state = 1;
            offset = 0;
        }

        /**
         * Returns the number of bytes acknowledged by the device as a
         * percentage of the total data size.
         */
        @Override
        public int getProgress() {
            // The float cast avoids integer division, so 512 of 2048 bytes gives 25. With empty
            // data, 0f/0 is NaN, which casts to 0.
            return (int) ((float) offset / data.data.length * 100F);
        }

        @Override
        public byte[] buildRequest(Transport.WriteOptions interval) {
            interval.raw = false;

            switch (state - 1) {
                case 0:
                    return Packets.buildIdCommand(data.data.length);
                case 1:
                    // Only the data chunk is marked chunked; the identification command goes as a
                    // single request.
                    interval.raw = true;

                    // The chunk is limited by the transport's maximum length
                    // and by the data that remains.
                    var len = Math.min(interval.maxLength, data.data.length - offset);
                    chunkSize = len;

                    // Keep the chunk's checksum to verify the device's
                    // acknowledgement.
                    var chunkData = new byte[len];
                    System.arraycopy(data.data, offset, chunkData, 0, len);
                    checksum = Standard.compute(chunkData);

                    return chunkData;
                default:
                    return null;
            }
        }

        @Override
        public Transport.Fault onReceive(byte[] data) {
            try {
				switch (state - 1) {
					case 0:
						if (Packets.isEvent(data)) {
							state = 2;
							break;
						}

						return new Transport.Fault(6);

					case 1:
						// The acknowledgement must name the end offset and the
						// checksum of the chunk just written.
						if (Packets.isStatusFor(data, offset + chunkSize, checksum)) {
							// The offset advances only on a matching acknowledgement, so progress
							// counts acknowledged bytes. At offset 0 with a 244-byte chunk, the
							// device must name 244.
							offset += chunkSize;
							if (offset >= this.data.data.length) {
								finish(null);
							}
							break;
						}

						return new Transport.Fault(6);
				}
			}  catch (Exception cause) {
				// Any exception while checking a response becomes fault 6 carrying the exception
				// text, instead of escaping to the channel.
				return new Transport.Fault(6, cause.toString());
			}

			// The field is read once so the null check and the call use the same reference.
			var callback = this.callback;
			if (callback != null) {
				callback.onProgress(this, getProgress());
			}

			return null;
        }

        public final void finish(Transport.Fault fault) {
			// Close and drop the channel.
			if (transport != null) {
				transport.close();
			}
			// Nulling the channel makes a repeated finish skip the close. Finish can be reached
			// from the constructor, from onFault and from a matching response.
			transport = null;

			// The shared handler is read once so the check and the post use the same reference.
			var handler = SessionHolder.instance.handler;
			if (handler != null) {
				// Report the result on the handler's thread and clear the
				// running upload.
				handler.post(new Runnable() {
					@Override
					public void run() {
						SessionHolder.instance.handler = null;

						// The listener must be a ViewModelHolder; anything else throws
						// ClassCastException on the handler's thread.
						var viewModel = ((ViewModelHolder) handler.callback).viewModel;
						var s = viewModel.state;
						// String.valueOf turns a null fault message into the text "null" rather
						// than failing.
						s.setValue((Event) (fault != null
							? new ErrorMessage(String.valueOf(fault.getMessage()), null, 2)
							: Connecting.INSTANCE));
					}
				});
			}
        }
    }

    /**
     * Holder of the shared session instance.
     */
    public static class SessionHolder {
        public static final BluetoothSession instance = new BluetoothSession();
    }

    /**
     * Handler that starts an upload and receives its result.
     */
    public static class UploadHandler extends Handler {
        public static final int MSG_NONE = 0;

        public final UploadListener callback;

        /**
         * @param context  Android context
         * @param device   target Bluetooth device
         * @param data     data to upload
         * @param callback receiver of the result
         * @param looper   looper of the result; null for the main looper
         */
        public UploadHandler(
			Context context,
			BluetoothDevice device,
			License data,
			UploadListener callback,
			Looper looper
		) {
            super(looper != null ? looper : Looper.getMainLooper());
            this.callback = callback;
            SessionHolder.instance.handler = this;

            // Construction alone starts the upload, because the session's constructor opens the
            // channel and sends.
            new ChunkedUpload(context, device, data);
        }
    }
}
