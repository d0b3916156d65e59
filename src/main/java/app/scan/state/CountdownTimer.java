/*
 * Android CountDownTimer that reports to its owner's view model, which it reaches by casting the
 * owner to TimeoutRunner. Each tick posts a Tick with the remaining milliseconds to the state
 * LiveData. postValue queues the update for the main thread. On finish it clears the owner's timer
 * reference, posts Dismissed, then launches countDownFinish for that view model on the Default
 * dispatcher within the view model's scope.
 */
package app.scan.state;

import android.os.CountDownTimer;

import app.device.main.CountDownFinishCoroutineKt;
import app.device.main.TimeoutRunner;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class CountdownTimer extends CountDownTimer {

    public final TimerHolder owner;

    public CountdownTimer(TimerHolder owner, long totalMs, long intervalMs) {
        super(totalMs, intervalMs);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TimerHolder $owner = owner;
        ((TimeoutRunner) $owner).getViewModel().state.postValue(new Tick(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        // Clearing the reference first means the owner sees no running timer while the finish work
        // runs.
        owner.timer = null;
        TimeoutRunner $owner = (TimeoutRunner) owner;
        $owner.getViewModel().state.postValue(Dismissed.INSTANCE);
        BuildersKt.launch(ViewModelKt.getViewModelScope($owner.getViewModel()), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (coroutineScope, completion) -> CountDownFinishCoroutineKt.countDownFinish($owner.getViewModel(), completion));
    }
}
