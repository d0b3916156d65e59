/*
 * Holds the countdown inherited from TimerHolder for MainViewModelImpl; reset and close both only
 * cancel it.
 */
package app.device.main;

import app.scan.state.TimerHolder;

public final class TimeoutRunner extends TimerHolder {
    public final MainViewModelImpl viewModel;

    public TimeoutRunner(MainViewModelImpl viewModel) {
        super();
        this.viewModel = viewModel;
    }

    public final MainViewModelImpl getViewModel() {
        return viewModel;
    }

    public final void reset() {
        cancelTimer();
    }

    public final void close() {
        cancelTimer();
    }
}
