package tasks;

/**
 * What a task's doInBackground hands to onPostExecute; a new one has status 0.
 */
public class TaskResult {

    private int status;

    public int getStatus() {
        return status;
    }
}
