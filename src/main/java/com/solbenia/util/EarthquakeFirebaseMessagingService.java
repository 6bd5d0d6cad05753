/*
 * Receives push messages, turns their data payload into an earthquake notification and shows it
 * only when the event is near the user and the "notifications" setting allows it.
 * onMessageReceived first makes sure the "New earthquake" channel exists through
 * createNotificationChannel2. It then reads and formats the payload fields, applies the location
 * and range checks, and passes the formatted title, magnitude and date to showNotification.
 * showNotification renders the magnitude as a coloured square bitmap for the large icon and posts
 * the notification with a fixed id.
 */
package com.solbenia.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solbenia.EarthquakeContext;
import com.solbenia.R;
import com.solbenia.activity.Home;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;



import helpers.Fonts;
import helpers.LocationHelper;
import app.storage.SettingsStore;


import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.ContextCompat;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class EarthquakeFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static, so it is shared by every instance in the process and reset when the process
     * restarts; it is set only after createNotificationChannel returns.
     */
    public static boolean channelCreated;


    /**
     * It checks if the channel named New earthquake has already been created and, if
     * it is not created, attempts to create a new one.
     */
    public static void createNotificationChannel2() {
        if (channelCreated) {
            return;
        }
        // The id "New earthquake" must match the id passed to NotificationCompat.Builder in
        // showNotification, or notifications post to a channel that does not exist.
        NotificationChannel channel = new NotificationChannel(
                "New earthquake", //The id of the channel.
                "Earthquake Notifier",
                NotificationManager.IMPORTANCE_DEFAULT);
        // Needs EarthquakeContext.instance to be set already, since both the description and the
        // NotificationManager come from it.
        channel.setDescription(EarthquakeContext.instance.getString(R.string.channel_description));
        channel.enableLights(true);
  /* Register the channel with the system. You can't change the importance
   * or other notification behaviors after this. */
        NotificationManager notificationManager
                = EarthquakeContext.instance.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

        channelCreated = true;
    }

    @Override
    public final void onMessageReceived(final RemoteMessage remoteMessage) {
        // The channel must exist before showNotification builds on the "New earthquake" id.
        if (!channelCreated)
          createNotificationChannel2();
        // Check if message contains a data payload.
        try{
            if (remoteMessage.getData().size() > 0) {
                // latitude and longitude may be missing, which only skips the notification, but a
                // missing magnitude or date throws below and is caught at the end.
                String latitude = remoteMessage.getData().getOrDefault("latitude", null);
                String longitude = remoteMessage.getData().getOrDefault("longitude", null);
                String magnitudeValue = remoteMessage.getData().getOrDefault("magnitude", null);
                Objects.requireNonNull(magnitudeValue);
                String magnitude = EarthquakeUtils.formatMagnitude(magnitudeValue);
                String dateValue = remoteMessage.getData().getOrDefault("date", null);
                Objects.requireNonNull(dateValue);
                // The date field must be a whole number in text form; a value such as "abc" throws
                // NumberFormatException, which the catch absorbs.
                String date = EarthquakeUtils.formatDate(Long.parseLong(dateValue));
                // The setting defaults to true, so notifications are on until the user turns them
                // off.
                if (latitude != null && longitude != null
                        && SettingsStore.getInstance().preferences.getBoolean("notifications", true)
                ) {
                    Location loc = new Location("");
                    loc.setLatitude(Double.parseDouble(latitude));
                    loc.setLongitude(Double.parseDouble(longitude));
                    // Only called for the singleton it sets up before the static checks below; the
                    // returned value is unused.
                    LocationHelper.getInstance();
                    // The event counts as nearby only if location is enabled or a current location
                    // is known, and it is then also inside the range isWithinRange checks.
                    boolean isNearby = ((LocationHelper.isEnabled() || LocationHelper.getCurrentLocation() != null));
                    isNearby = isNearby && EarthquakeUtils.isWithinRange(loc, true);
                    if (isNearby) {
                        String firebaseTitleMessage = remoteMessage.getData()
                                .getOrDefault("title", null);
                        // The title is required only here, so a message without one fails only
                        // when the event is nearby.
                        Objects.requireNonNull(firebaseTitleMessage);
                        final String text = EarthquakeUtils.formatTitle(firebaseTitleMessage);
                        showNotification(text, magnitude, date);
                    }
                }
            }
        }catch (Exception e){
            // Every parse or null failure ends here, so a bad message is logged and dropped
            // without any notification.
            e.printStackTrace();
        }
    }

    /**
     * This method shows the actual notification content.
     * @param title the title of the notification.
     */
    public final void showNotification(String title, String magnitude, String date) {

        // Create a new TextView
        int widthHeight = (int) EarthquakeContext.instance.getResources()
                .getDimension(R.dimen.big_notification_earthquake_square_height);
        // Width and height share one dimension, so the magnitude is drawn as a square with equal
        // padding on all sides.
        int paddingSize = (int) EarthquakeContext.instance.getResources()
                .getDimension(R.dimen.big_notification_earthquake_square_padding);
        TextView textView1 = new TextView(EarthquakeContext.instance);
        textView1.setWidth(widthHeight);
        textView1.setHeight(widthHeight);
        textView1.setBackgroundColor(
                ContextCompat.getColor(EarthquakeContext.instance, EarthquakeUtils.getMagnitudeColor(magnitude)));
        textView1.setText(magnitude);
        textView1.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        textView1.setTypeface(Fonts.getTypeface(EarthquakeContext.instance));
        textView1.setTextColor(ContextCompat.getColor(EarthquakeContext.instance, R.color.white_smoke));
        textView1.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Text autosizes from 4 to 100 in steps of 2, and unit 2 is TypedValue.COMPLEX_UNIT_SP, so
        // the magnitude fills the square.
        textView1.setAutoSizeTextTypeUniformWithConfiguration(4, 100, 2, 2);
        textView1.setGravity(Gravity.CENTER);

        // The view is never attached to a window, so it must be measured and laid out by hand or
        // it would draw at zero size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView1.measure(widthSpec, heightSpec);
        textView1.layout(0, 0, textView1.getMeasuredWidth(), textView1.getMeasuredHeight());
        textView1.setDrawingCacheEnabled(true);
        textView1.buildDrawingCache();
        // The bitmap uses the dimension size rather than the measured size, so anything the view
        // draws outside the square is clipped.
        Bitmap bitmap = Bitmap.createBitmap(widthHeight, widthHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        textView1.draw(canvas);

        Intent intent = new Intent(this, Home.class);
        // Starts Home in a fresh task and clears the activities already in it, which is needed
        // because a service has no activity task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with an unchanged intent means each notification reuses the same
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "New earthquake");
        builder.setContentTitle(title);
        builder.setContentText(date);
        builder.setLargeIcon(bitmap);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        // On API 26 and later the channel importance decides how the notification behaves; this
        // priority is used on older versions.
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSmallIcon(R.drawable.notification_icon);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // id allows you to update the notification later on.
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 on, posting needs the runtime permission, so without it the method
            // returns and the notification is never shown.
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                Log.d("EarthquakeFirebaseMessagingService", "POST_NOTIFICATIONS permission is missing.");
                return;
            }
        }
        // Sending the notification to the user device.
        Notification notification = builder.build();
        // The tag is null and the id is always 0, so each new earthquake replaces the notification
        // before it instead of stacking.
        notificationManager.notify(null, 0, notification);
    }
}
