package osi.neha.com.newmyworldtv.ui;

/**
 * Background loop that schedules a link check on the UI thread every 5 seconds until
 * activity.finished is true. It parks while activity.linked is true and the screen hasn't finished.
 */
class LinkPoller implements Runnable {
    final String code;
    final AuthenticationActivity activity;

    LinkPoller(AuthenticationActivity activity, String code)
    {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        while(!activity.finished) {
            synchronized (activity.lock) {
                // An interrupt here only clears the flag, and the loop waits again while still
                // linked, until the screen has finished.
                while(activity.linked && !activity.finished) {
                    try {
                        activity.lock.wait();
                    } catch (InterruptedException e) {
                        Thread.interrupted();
                    }
                }
            }

            try {

                Thread.sleep(5000); // poll after every 5 seconds

                if(!activity.finished) {
                    activity.runOnUiThread(new PollStep(this));
                }

            } catch (InterruptedException e) {
            }
        }
    }
}
