/*
 * Adds an opening-time event to the device calendar. It finds a calendar, inserts a one-hour event
 * at the given time, then attaches a ten-minute alert to that event, using the event id taken from
 * the inserted row's URI. A missing calendar, an unparsable time string or a failed insert each
 * end in a toast rather than an exception.
 */
package com.valletor.gamebox.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes a server-opening reminder into the device calendar.
 */
public class CalendarUtil {

    /**
     * time is "yyyy-MM-dd HH:mm"; the event gets a reminder 10 minutes before.
     */
    public static void gameOrder(Context context, String gameName, String serverName, String time) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        // The first calendar row returned is used.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) calendarId = cursor.getLong(0);
            cursor.close();
        }
        // Still -1 when the cursor is null or has no rows.
        if (calendarId < 0) {
            Util.toast(context, "没有可用的日历账户");
            return;
        }
        try {
            // The string is read as local wall-clock time in the device's default zone, which is
            // the zone stored in EVENT_TIMEZONE below.
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, gameName + " " + serverName + "开服");
            event.put(CalendarContract.Events.DTSTART, start);
            // End is start plus 3,600,000 ms, one hour.
            event.put(CalendarContract.Events.DTEND, start + 60 * 60 * 1000);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of the returned URI. A null URI from a
            // failed insert makes parseId throw, which lands in the catch.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
            reminder.put(CalendarContract.Reminders.MINUTES, 10);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            Util.toast(context, "已添加开服提醒");
        } catch (Exception e) {
            Util.toast(context, "添加提醒失败");
        }
    }
}
