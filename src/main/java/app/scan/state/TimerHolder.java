/*
 * Owns at most one running CountDownTimer. startTimer cancels any current timer first, then
 * creates, stores and starts a CountdownTimer bound to this holder. cancelTimer stops the timer
 * and clears the reference. CountdownTimer casts the holder to TimeoutRunner, so the holder must
 * be one.
 */
package app.scan.state;

import android.os.CountDownTimer;

public abstract class TimerHolder {
    public CountDownTimer timer;

    public TimerHolder() {
    }

    public final void cancelTimer() {
        CountDownTimer current = this.timer;
        if (current != null) {
            current.cancel();
        }

        this.timer = null;
    }

    public final void startTimer(long totalMs, long intervalMs) {
        this.cancelTimer();
        CountDownTimer countdown = new CountdownTimer(this, totalMs, intervalMs);
        this.timer = countdown;
        countdown.start();
    }
}
