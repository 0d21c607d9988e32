package roid.spikesroid.roku_tv_remote;

/**
 * Runs showExitDialog on the main thread with the context and activity that the task carries.
 */
class UiRunnable implements Runnable {

    final RunOnUiTask task;

    UiRunnable(RunOnUiTask task) {
        this.task = task;
    }


    @Override
    public void run() {

        task.mainActivity.showExitDialog(task.context, task.activity);
    }


}
