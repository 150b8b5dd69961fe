/*
 * Holds a flags string that a background loop alternates between two source strings.
 * startPolling(true) stores the sources, interval and run limit, then starts pollLoop on
 * CDadosCarregados.executor unless a loop is already running. Each pass posts a RepeatStepAction
 * to the UI handler to apply one source and redraw the form, and a FlagsRestoreAction restores the
 * original flags when the loop ends. startCount and stopRequested are written by the starting
 * thread and read by the loop, which is why they are volatile.
 */
package com.milerel.kclientlibv36;

public class FormObject {
    String flags = "000000000";
    String label = "";
    boolean autoStop = false;
    boolean enabled = true;
    String tag;
    CMyFormDlg form;
    int index;
    int interval;
    int maxRuns;
    int total;
    int count;
    int minDelay;
    int maxDelay;
    int offset;
    int limit;
    int step;
    int repeat;
    int retryLimit = 5;
    String[] sources = new String[2];
    volatile boolean stopRequested;
    volatile int startCount;
    boolean running = false;
    int pollState = 0;
    CacheSlot[] slots = new CacheSlot[2];

    public FormObject(CMyFormDlg form) {
        this.slots[0] = new CacheSlot();
        this.slots[1] = new CacheSlot();
        this.tag = "";
        this.form = form;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    void pollLoop() {
        this.running = true;
        String saveFlags = this.flags;
        int runCount = 0;
        int startsSeen = this.startCount;
        // Shared with the posted RepeatStepAction objects, which read its value when they run; the
        // update below steps it 0, 1, 0, 1.
        IntHolder repeatStep = new IntHolder(0);
        // Alternate between the two sources until stopped or the run limit is reached
        while (!this.stopRequested) {
            StringUtils.runOnUiThread(false, this.form.uiHandler,
                    new RepeatStepAction(this, repeatStep));
            ++runCount;
            StringUtils.sleepQuietly(this.interval);
            // A new start during the loop resets the run count, so the run limit counts again from
            // that start.
            if (this.startCount != startsSeen) {
                startsSeen = this.startCount;
                runCount = 0;
            }
            // maxRuns is -1 when unlimited; with 4 the loop posts four steps and then stops.
            if (this.maxRuns > 0 && runCount >= this.maxRuns) break;
            int n = repeatStep.value;
            repeatStep.value = n + 1;
            if (repeatStep.value <= 1) continue;
            repeatStep.value = 0;
        }
        StringUtils.runOnUiThread(false, this.form.uiHandler,
                new FlagsRestoreAction(this, saveFlags));
        // Checked under the same lock as startPolling: a start that came in after the loop left
        // the while still finds running true and returns, so the loop restarts itself here with
        // the new sources instead of losing that request.
        synchronized (this) {
            if (this.stopRequested || this.startCount == startsSeen) {
                this.running = false;
                return;
            }
        }
        // The saved flags are put back first, so the restarted loop saves and later restores the
        // original value and not a source string.
        this.flags = saveFlags;
        pollLoop();
    }

    /**
     * start=true stores both sources and launches the loop, or hands them to the loop already
     * running; start=false only asks a running loop
     * to stop after its current sleep.
     */
    void startPolling(boolean start, String str1, String str2, int poll, int maxRuns2) {
        if (start) {
            this.sources[0] = str1;
            this.sources[1] = str2;
            this.interval = poll;
            this.maxRuns = maxRuns2;
            // A limit of zero or less becomes -1, which pollLoop treats as unlimited.
            if (this.maxRuns <= 0) {
                this.maxRuns = -1;
            }
            // Locked together with the final check in pollLoop, so each start either reaches the
            // running loop or launches a new one, never both.
            synchronized (this) {
                this.stopRequested = false;
                ++this.startCount;
                if (this.running) {
                    return;
                }
                this.running = true;
            }
            CDadosCarregados.executor.execute(new LoopRunnable(this));
        } else {
            this.stopRequested = true;
        }
    }
}
