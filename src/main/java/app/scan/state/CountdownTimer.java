package app.scan.state;

import android.os.CountDownTimer;

import app.device.main.CountDownFinishCoroutine;
import app.device.main.TimeoutRunner;

/**
 * Reports each tick and the final expiry of a countdown to its owner's view model events.
 */
public final class CountdownTimer extends CountDownTimer {

    public final TimerHolder owner;

    public CountdownTimer(TimerHolder owner, long totalMs, long intervalMs) {
        super(totalMs, intervalMs);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The owner must be a TimeoutRunner; any other TimerHolder fails the cast on the first
        // tick.
        TimerHolder $owner = owner;
        ((TimeoutRunner) $owner).getViewModel().events.post(new Tick(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        // The finished timer drops its own reference first, so the holder shows no active timer
        // while Dismissed is handled.
        owner.timer = null;
        TimeoutRunner $owner = (TimeoutRunner) owner;
        $owner.getViewModel().events.post(Dismissed.INSTANCE);
        k.b.a.c.a.O(j.h.b.e.C($owner.getViewModel()), f.a.f0.a, 0, new CountDownFinishCoroutine($owner.getViewModel(), null), 2, null);
    }
}
