package parcelwriting;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Completes a task from a service status. */
public final class ParcelAndTaskUtils {

    private ParcelAndTaskUtils() {
    }

    /** A successful status sets {@code value}; any other fails the task, resolvably when the status has a resolution. */
    @SuppressWarnings("unchecked")
    public static void completeTask(Status status, Object value, TaskCompletionSource source) {
        if (status.isSuccess()) {
            // TaskCompletionSource throws if the task is already complete, so each source
            // completes once.
            source.setResult(value);
        } else {
            // value is ignored on failure. ResolvableApiException lets the caller start the
            // status's resolution, such as a settings dialog.
            source.setException(status.hasResolution() ? new ResolvableApiException(status) : new ApiException(status));
        }
    }
}
