package app.beacon;

public enum ScanState {
    SCANNING,
    STOPPED
}
