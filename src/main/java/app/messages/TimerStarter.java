/*
 * Gives the JobServicer a new Timer that runs AlarmScheduleTask first after 53 seconds, then every
 * 53 seconds.
 */
package app.messages;

import br.com.dormelin.JobServicer;

import java.util.Timer;

public final class TimerStarter implements Runnable {
    public final JobServicer service;

    public TimerStarter(JobServicer service) {
        this.service = service;
    }

    public final void run() {
        JobServicer jobServicer = this.service;
        jobServicer.timer = new Timer();
        jobServicer.timer.schedule(new AlarmScheduleTask(jobServicer), 53000L, 53000L);
    }
}
