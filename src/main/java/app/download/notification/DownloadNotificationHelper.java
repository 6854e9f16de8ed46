/*
 * Turns a list of downloads and a bit mask of unmet requirements into one ongoing notification.
 * buildDownloadNotification scans the downloads to choose a title resource and a progress-bar
 * state, then passes them to buildNotification. buildNotification writes every field onto the
 * single NotificationCompat.Builder the helper keeps, and builds from it. Because that builder is
 * shared across calls, each build sets the title, style, intent and progress again, passing null
 * where a value is absent, so nothing from an earlier notification carries over.
 */
package app.download.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.DoNotInline;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.core.R;
import com.google.android.exoplayer2.offline.Download;

import util.Util;

import java.util.List;

/**
 * Builds the notifications that show the progress of downloads.
 */
public final class DownloadNotificationHelper {

    /**
     * Reused by every build, so its state persists between calls; buildNotification must set each
     * field every time.
     */
    private final NotificationCompat.Builder builder;

    /**
     * @param context Context
     * @param notificationChannelId
     *          ID of the notification channel the notifications are posted to.
     */
    public DownloadNotificationHelper(Context context, String notificationChannelId) {
        // The builder lives as long as the helper, so it is given the application context and
        // keeps no reference to the caller's context.
        builder = new NotificationCompat.Builder(context.getApplicationContext(), notificationChannelId);
    }

    private Notification buildNotification(
            Context context,
            @DrawableRes int smallIcon,
            @Nullable PendingIntent contentIntent,
            @Nullable String message,
            @StringRes int titleStringRes,
            int maxProgress,
            int currentProgress,
            boolean indeterminateProgress,
            boolean ongoing,
            boolean showWhen) {
        builder.setSmallIcon(smallIcon);
        builder.setContentTitle(
                titleStringRes == 0 ? null : context.getResources().getString(titleStringRes));
        builder.setContentIntent(contentIntent);
        builder.setStyle(message != null ? new NotificationCompat.BigTextStyle().bigText(message) : null);
        builder.setProgress(maxProgress, currentProgress, indeterminateProgress);
        builder.setOngoing(ongoing);
        builder.setShowWhen(showWhen);
        if (Util.SDK_INT >= 31) {
            Api31Helper.setForegroundServiceBehavior(builder);
        }
        return builder.build();
    }

    /**
     * Builds notification for the given list of downloads and requirements.
     *
     * @param context Context
     * @param smallIcon
     *          Resource ID of a drawable to use as the icon in the status bar.
     * @param contentIntent
     *          The <code>PendingIntent</code> to launch when user clicks the expanded notification.
     * @param message
     *          Message for user.
     * @param downloads
     *          Downloads to estimate the progress from.
     * @param requirements
     *          Bit mask of the requirements that are not met, 0 if there are none.
     * @return Built notification.
     */
    public Notification buildDownloadNotification(
            Context context,
            @DrawableRes int smallIcon,
            @Nullable PendingIntent contentIntent,
            @Nullable String message,
            List<Download> downloads,
            int requirements) {
        float totalPercentage = 0;
        boolean isDownloading = false;
        boolean isWaitingForRequirement = false;
        boolean hasDownloadedBytes = false;
        boolean isRemoving = false;
        int downloadTaskCount = 0;
        boolean allPercentagesUnknown = true;
        for (int i = 0; i < downloads.size(); i++) {
            Download download = downloads.get(i);
            switch (download.state) {
                case 2:
                case 7:
                    float downloadPercentage = download.getPercentDownloaded();
                    // A percentage of -1 means unknown. That download still counts in
                    // downloadTaskCount but adds nothing to the sum, so 40% and one unknown
                    // average to (40 + 0) / 2 = 20.
                    if (downloadPercentage != -1.0F) {
                        totalPercentage += downloadPercentage;
                        allPercentagesUnknown = false;
                    }
                    hasDownloadedBytes |= download.getBytesDownloaded() > 0L;
                    downloadTaskCount++;
                    isDownloading = true;
                    break;
                case 0:
                    isWaitingForRequirement = true;
                    break;
                case 5:
                    isRemoving = true;
                    break;
                default:
                    // Other states don't change the notification.
            }
        }
        @StringRes
        int titleStringId;
        boolean showProgress;
        // Branches are tried in order. Any download in state 2 or 7 wins over waiting or removing,
        // and waiting only counts when requirements is non-zero.
        if (isDownloading) {
            titleStringId = R.string.a;
            showProgress = true;
        } else if (isWaitingForRequirement && requirements != 0) {
            // Bit 2 is tested before bit 1, so a mask of 3 selects R.string.d. A non-zero mask
            // with neither bit set falls through to R.string.b.
            titleStringId =
                    (requirements & 2) != 0
                            ? R.string.d
                            : (requirements & 1) != 0
                                    ? R.string.c
                                    : R.string.b;
            showProgress = false;
        } else if (!isRemoving) {
            // A title of 0 makes buildNotification set no title. This case also covers an empty
            // list, and waiting with a zero requirements mask.
            titleStringId = 0;
            showProgress = true;
        } else {
            titleStringId = R.string.e;
            showProgress = true;
        }
        int maxProgress;
        int currentProgress;
        boolean isIndeterminate;
        if (showProgress) {
            maxProgress = 100;
            // Inside this branch downloadTaskCount is at least 1, because isDownloading is only
            // set where the count is incremented, so the division never divides by zero. For
            // example, 30% and 70% give (int) (100 / 2) = 50.
            if (isDownloading) {
                // Average percentage over the active downloads.
                currentProgress = (int) (totalPercentage / downloadTaskCount);
                // The bar spins only when no active download reported a percentage yet some bytes
                // have arrived. With no percentages and no bytes, it stays determinate at 0.
                isIndeterminate = allPercentagesUnknown && hasDownloadedBytes;
            } else {
                currentProgress = 0;
                isIndeterminate = true;
            }
        } else {
            // All zeros with indeterminate false makes NotificationCompat show no bar, which is
            // the state used while waiting on requirements.
            maxProgress = 0;
            currentProgress = 0;
            isIndeterminate = false;
        }
        // Download notifications are always ongoing, so they cannot be swiped away, and they show
        // no timestamp.
        return buildNotification(
                context,
                smallIcon,
                contentIntent,
                message,
                titleStringId,
                maxProgress,
                currentProgress,
                isIndeterminate,
                /* ongoing= */ true,
                /* showWhen= */ false);
    }

    @RequiresApi(31)
    private static final class Api31Helper {
        @SuppressLint("WrongConstant")
        @DoNotInline
        public static void setForegroundServiceBehavior(NotificationCompat.Builder builder) {
            // Asks the system to show the notification at once when it belongs to a foreground
            // service, rather than allowing a delay.
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }
    }
}
