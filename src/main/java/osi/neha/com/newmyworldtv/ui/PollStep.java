package osi.neha.com.newmyworldtv.ui;

/**
 * Runs one checkLinked for the poller's code unless the screen has finished, posted to the UI
 * thread because its callbacks set view text.
 */
class PollStep implements Runnable {
    final LinkPoller poller;

    PollStep(LinkPoller poller)
    {
        this.poller = poller;
    }

    @Override
    public void run() {
        if(!poller.activity.finished) {
            poller.activity.checkLinked(poller.code);
        }
    }
}
