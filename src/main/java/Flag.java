/**
 * Boolean flag between threads: set stores the value and wakes one waiter, and wait_set waits in
 * delay-long steps until the value is true.
 */
public class Flag {
    private boolean value = false;
    public boolean getValue() {
        return value;
    }
    public synchronized void set(boolean value) {
        this.value = value;
        notify();
    }
    public synchronized boolean wait_set(long delay) {
        if (value)
            return value;
        while (true) {
            try {
                wait(delay);
            } catch (InterruptedException e) {
            }
            if (value)
                break;
        }
        return value;
    }
}
