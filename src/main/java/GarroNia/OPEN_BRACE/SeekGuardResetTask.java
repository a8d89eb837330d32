package GarroNia.OPEN_BRACE;

// Re-arms the seek guard.
public final class SeekGuardResetTask implements Runnable {
    @Override
    public void run() {
        // Runs 100 ms after a seek key so the next press seeks.
        FmRadioController.seekGuard = true;
    }
}
