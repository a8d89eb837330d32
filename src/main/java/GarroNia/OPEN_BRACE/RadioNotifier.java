/*
 * Owns one media-style notification for radio playback, posted under id 7 on the
 * "navradio_channel" channel. buildNotification must run first: it fetches the
 * NotificationManager, creates the previous, play and next actions as media-button intents,
 * registers the channel, then builds and posts an ongoing notification linked to a media session
 * and keeps its builder. setContentText and updateMetadata then edit that builder and repost under
 * the same id; before buildNotification they only store values in fields, which buildNotification
 * reads when it builds.
 */
package GarroNia.OPEN_BRACE;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.google.gson.GsonBuilder;
import com.priritro.radio.R;
import com.priritro.radio.RadioActivity;

import java.util.Objects;

public final class RadioNotifier {
    public final Context context;
    /**
     * Title and text start empty and are read by buildNotification, so values set beforehand
     * appear in the first posting.
     */
    public String title = "";
    public String contentText = "";
    /**
     * Null until buildNotification runs; the update methods treat it as the sign that a
     * notification is showing.
     */
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationCompat.Action playAction;
    public NotificationCompat.Action nextAction;
    public NotificationCompat.Action previousAction;

    public RadioNotifier(Context context) {
        this.context = context;
        PreferenceManager.getDefaultSharedPreferences(context);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        gsonBuilder.create();
    }

    public final void setContentText(String text) {
        contentText = text;
        if (notificationManager != null) {
            notificationBuilder.setContentText(contentText);
            // Posting again under id 7 replaces the shown notification in place instead of adding
            // a second one.
            notificationManager.notify(7, notificationBuilder.build());
        }
    }

    public final void updateMetadata(String title, Bitmap artwork) {
        this.title = title;
        if (notificationManager != null) {
            // Null artwork removes the large icon.
            notificationBuilder.setLargeIcon(artwork);
            notificationBuilder.setContentTitle(this.title);
            // The displayed text is cleared, but the contentText field keeps its old value and
            // shows again if buildNotification is called later.
            notificationBuilder.setContentText("");
            notificationManager.notify(7, notificationBuilder.build());
        }
    }

    public final Notification buildNotification(MediaSession.Token token) {
        // "notification" is the value of Context.NOTIFICATION_SERVICE; this assignment is what
        // lets the update methods repost.
        this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
        // Each action fires a media-button PendingIntent for the given PlaybackStateCompat action,
        // routed through MediaButtonReceiver as a media key event.
        playAction = new NotificationCompat.Action(R.drawable.exo_icon_play, "Play", MediaButtonReceiver.buildMediaButtonPendingIntent(this.context, PlaybackStateCompat.ACTION_PLAY));
        MediaButtonReceiver.buildMediaButtonPendingIntent(this.context, PlaybackStateCompat.ACTION_PAUSE);
        IconCompat pauseIcon = IconCompat.createWithResource(this.context, R.drawable.exo_icon_pause);
        new Bundle();
        if (pauseIcon.getType() == IconCompat.TYPE_RESOURCE) {
            pauseIcon.getResId();
        }
        nextAction = new NotificationCompat.Action(R.drawable.exo_icon_next, "Next", MediaButtonReceiver.buildMediaButtonPendingIntent(this.context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        previousAction = new NotificationCompat.Action(R.drawable.exo_icon_previous, "Previous", MediaButtonReceiver.buildMediaButtonPendingIntent(this.context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
        NotificationManager notificationManager = this.notificationManager;
        Objects.requireNonNull(notificationManager);
        // Removes any earlier notification with id 7 before the rebuilt one is posted.
        notificationManager.cancel(7);
        // Channels exist only from Android 8.0; below that the channel id given to the builder is
        // ignored. Creating a channel that already exists keeps its importance and user settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance posts without sound; with the null sound and setSilent below, the
            // notification stays quiet.
            NotificationChannel notificationChannel = new NotificationChannel("navradio_channel", "navradio", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("This is navradio channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        this.notificationBuilder = new NotificationCompat.Builder(this.context, "navradio_channel");
        this.notificationBuilder.setContentTitle(this.title);
        this.notificationBuilder.setContentText(this.contentText);
        this.notificationBuilder.setLargeIcon((Bitmap) null);
        NotificationCompat.Builder notificationBuilder = this.notificationBuilder;
        notificationBuilder.setAutoCancel(false);
        MediaStyle mediaStyle = new MediaStyle();
        // Ties the notification to the session so the system media controls follow that session's
        // playback state.
        mediaStyle.setMediaSession(MediaSessionCompat.Token.fromToken(token));
        // Indices follow the order the actions are added below (0 previous, 1 play, 2 next), so
        // all three show in the collapsed view.
        mediaStyle.setShowActionsInCompactView(0, 1, 2);
        MediaButtonReceiver.buildMediaButtonPendingIntent(this.context, PlaybackStateCompat.ACTION_STOP);
        notificationBuilder.setStyle(mediaStyle);
        Context context = this.context;
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.text_trasparent));
        notificationBuilder.setSound(null);
        notificationBuilder.setSilent(true);
        this.notificationBuilder.addAction(this.previousAction);
        this.notificationBuilder.addAction(this.playAction);
        this.notificationBuilder.addAction(this.nextAction);
        this.notificationBuilder.setSmallIcon(R.mipmap.ic_note);
        // Tapping opens RadioActivity; FLAG_UPDATE_CURRENT reuses a matching PendingIntent with
        // new extras, and an explicit mutability flag such as FLAG_IMMUTABLE is required from
        // Android 12 on.
        this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this.context, 0, new Intent(this.context, RadioActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Notification builtNotification = this.notificationBuilder.build();
        // Ongoing and no-clear flags are OR-ed onto those the builder set, so clear-all leaves the
        // notification in place.
        builtNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | builtNotification.flags;
        this.notificationManager.notify(7, builtNotification);
        return builtNotification;
    }
}
